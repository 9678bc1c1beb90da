/*
 * Holds one card's text as read by Gson. A card is a header when its text contains '#', and a
 * coffee card only when the text is exactly "Coffee"; equality and hash use the text alone.
 */
package com.prisafen.scrumpoker.domain

import com.google.gson.annotations.SerializedName

class ScrumCard(@field:SerializedName("text") val text: String) {

    val isHeader = text.contains("#")
    val isCoffee = "Coffee" == text

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val scrumCard = o as ScrumCard
        return text == scrumCard.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    companion object
}
