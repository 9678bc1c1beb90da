/*
 * Gson body naming the user to kick, sent as the integer user_id.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ApiRoomKickRequest(
    @field:SerializedName("user_id") private val userId: Int
)
