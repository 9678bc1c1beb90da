package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

/**
 * A room on the rooms server, filled by Gson. A room with id 0 stands for a name that is taken.
 */
data class Room(
    @field:SerializedName("id") val id: Int = 0,
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("owner_id") val ownerId: Int = 0
)
