/*
 * Builds the card decks: five built-in decks from fixed value lists, then custom decks read from
 * storage, and picks the one whose id matches the stored selection. Each built-in deck gets its
 * values followed by three extra cards: the infinity symbol, a question mark and a coffee card.
 */
package com.prisafen.scrumpoker.control

import android.content.Context
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.domain.ScrumCard
import com.prisafen.scrumpoker.domain.ScrumCardDeck
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.helper.StorageHelper
import java.text.DecimalFormatSymbols

open class ScrumCardManager(private val context: Context) {

    val decks = ArrayList<ScrumCardDeck>()

    /**
     * Filled once in init from storage and also appended to decks.
     */
    private val customDecks = ArrayList<ScrumCardDeck>()

    init {
        decks.add(createDeck(0, Screen.CARD_LIST_STANDARD, context.getString(R.string.standard), standardCards))
        decks.add(createDeck(1, Screen.CARD_LIST_TSHIRTS, context.getString(R.string.tshirt), tshirtCards))
        decks.add(createDeck(2, Screen.CARD_LIST_FIBONACCI, context.getString(R.string.fibonacci), fibonacciCards))
        // Ids do not follow list order: the hours deck, id 4, comes before the risk deck, id 3.
        // Selection matches by id, so only the fallback depends on position.
        decks.add(createDeck(4, Screen.CARD_LIST_HOURS, context.getString(R.string.hours), hoursCards))
        decks.add(createDeck(3, Screen.CARD_LIST_RISK, context.getString(R.string.risk_planning), riskColors))
        customDecks.addAll(StorageHelper.getCustomScrumCardDecks(context))
        decks.addAll(customDecks)
    }

    /**
     * With no deck matching the stored id, the first deck, the standard one, is returned.
     */
    fun getSelectedDeck(): ScrumCardDeck {
        val selectedDeckId = StorageHelper.getSelectedScrumCardDeckId(context)
        decks.forEach {
            if (it.id == selectedDeckId) return it
        }
        return decks[0]
    }

    companion object {

        /**
         * Taken from the default locale's number symbols.
         */
        @JvmField
        val infinitySymbol: String = DecimalFormatSymbols().infinity

        private val standardCards: Array<String> = arrayOf("0","1/2","1","2","3","5","8","13","20","40","100")

        private val tshirtCards: Array<String> = arrayOf("XS","S","M","L","XL","XXL")

        private val fibonacciCards: Array<String> = arrayOf("0","1","2","3","5","8","13","21","34","55","89","144")

        private val hoursCards: Array<String> = arrayOf("0","1","2","3","4","6","8","12","16","24","32","40")

        /**
         * Risk cards hold color strings rather than numbers.
         */
        private val riskColors: Array<String> = arrayOf("#8BC34A","#FFEB3B","#FF9800","#9C27B0","#F44336")

        private fun createDeck(id: Int, screen: Screen, name: String, cards: Array<String>): ScrumCardDeck {
            val deck = ScrumCardDeck(id, screen.path, name)
            val scrumCards = ArrayList<ScrumCard>()
            for (card in cards) {
                scrumCards.add(ScrumCard(card))
            }
            scrumCards.add(ScrumCard(infinitySymbol))
            scrumCards.add(ScrumCard("?"))
            scrumCards.add(ScrumCard("Coffee"))
            deck.setScrumCards(scrumCards)
            return deck
        }
    }
}
