/*
 * Models the server's user record under Gson's field names. Every property except currentCardValue
 * has a private setter, so outside code can change only the card value. Two users are equal when
 * their ids match, whatever their name, token or rooms.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName
import java.util.Objects

class User {
    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("current_room_id")
    var currentRoomId = 0
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("email")
    var email: String? = null
        private set

    @SerializedName("avatar")
    var avatar: String? = null
        private set

    @SerializedName("current_card_value")
    var currentCardValue: String? = null

    @SerializedName("api_token")
    var apiToken: String? = null
        private set

    @SerializedName("rooms")
    var rooms: MutableList<Room>? = null
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val user = o as User
        return id == user.id
    }

    override fun hashCode(): Int {
        return Objects.hash(id)
    }
}
