/*
 * Gson body for joining a room; same keys as creation, but the password may be null.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ApiRoomJoinRequest(
    @field:SerializedName("room_name") private val roomName: String,
    @field:SerializedName("room_pass") private val roomPassword: String?
)
