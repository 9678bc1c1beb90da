/*
 * Gson body for creating a room, serialising its name and password as room_name and room_pass.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ApiRoomCreateRequest(
    @field:SerializedName("room_name") private val roomName: String,
    @field:SerializedName("room_pass") private val roomPassword: String
)
