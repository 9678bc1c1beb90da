/*
 * Describes a deck read by Gson: an id, two titles, a drawable icon and an ordered list of cards.
 * The list lives in one private ArrayList that setScrumCards refills in place, and both equality
 * and hashCode use id, title and that list.
 */
package com.prisafen.scrumpoker.domain

import androidx.annotation.DrawableRes
import prisafen.android.scrum.poker.R
import com.google.gson.annotations.SerializedName

class ScrumCardDeck(
    @field:SerializedName("id") val id: Int,
    @field:SerializedName("gaTitle") val gaTitle: String,
    @field:SerializedName("title") val title: String
) {
    @SerializedName("icon")
    @DrawableRes
    val icon: Int = R.drawable.cards_playing_outline

    @SerializedName("scrum_cards")
    private val mScrumCards = ArrayList<ScrumCard>()

    /**
     * Returns the backing list itself, so anyone holding it sees later setScrumCards changes.
     */
    fun getScrumCards(): List<ScrumCard> {
        return mScrumCards
    }

    fun setScrumCards(scrumCards: ArrayList<ScrumCard>) {
        mScrumCards.clear()
        mScrumCards.addAll(scrumCards)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as ScrumCardDeck
        // gaTitle and icon don't affect equality; decks match on id, title and the ordered card
        // list, as hashCode does.
        return if (id != that.id) false else title == that.title && mScrumCards == that.mScrumCards
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + title.hashCode()
        return 31 * result + mScrumCards.hashCode()
    }
}
