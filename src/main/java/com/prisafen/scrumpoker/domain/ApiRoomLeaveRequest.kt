/*
 * Gson body for leaving a room, sending the room's id as room_id.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ApiRoomLeaveRequest(
    @field:SerializedName("room_id") private val roomId: Int
)
