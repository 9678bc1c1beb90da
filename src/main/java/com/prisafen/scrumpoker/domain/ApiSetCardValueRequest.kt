/*
 * Gson body for setting the user's card, where card_value may be null.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ApiSetCardValueRequest(
    @field:SerializedName("card_value") private val cardValue: String?
)
