/*
 * Carries the full generic ArrayList<ScrumCardDeck> type so Gson can deserialize deck lists.
 */
package com.prisafen.scrumpoker.helper

import com.prisafen.scrumpoker.domain.ScrumCardDeck
import com.google.gson.reflect.TypeToken

class CustomScrumCardDecksListType : TypeToken<ArrayList<ScrumCardDeck>>()
