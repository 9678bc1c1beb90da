/*
 * Plain int constants from 0 to 7, all distinct. FRAGMENT_DECK equals CARD_LIST, so a deck row
 * both selects a deck and returns to the card list. BASELINE_DETAIL has no drawer alias.
 */
package com.prisafen.scrumpoker.fragment

/**
 * Ids of the home screen's destinations. A drawer row's id is the destination that
 * FragmentSwitchRunnable opens, so each FRAGMENT_* row id is the same value as its destination.
 */
object FragmentHelper {
    const val CARD_LIST = 0
    const val ABOUT = 1
    const val BASELINE = 2
    const val BASELINE_DETAIL = 3
    const val ONLINE_ROOM = 4
    const val SETTINGS = 5
    const val SHARE = 6
    const val PLAY_STORE = 7

    const val FRAGMENT_DECK = CARD_LIST
    const val FRAGMENT_ABOUT = ABOUT
    const val FRAGMENT_BASELINES = BASELINE
    const val FRAGMENT_ONLINE_ROOMS = ONLINE_ROOM
    const val FRAGMENT_SETTINGS = SETTINGS
    const val FRAGMENT_SHARE = SHARE
    const val FRAGMENT_RATE_APP = PLAY_STORE
}
