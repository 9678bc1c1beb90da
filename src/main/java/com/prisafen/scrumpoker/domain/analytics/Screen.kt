/*
 * Maps screens to the path strings reported for analytics.
 */
package com.prisafen.scrumpoker.domain.analytics

/**
 * Screen paths used in analytics
 */
enum class Screen(val path: String) {
    ABOUT("/about"),
    BASELINE_LIST("/baselineList"),
    CARD_LIST("/cardList"),
    /**
     * These deck entries are bare names without the leading slash used by the other paths.
     */
    CARD_LIST_FIBONACCI("fibonacci"),
    CARD_LIST_HOURS("hours"),
    CARD_LIST_RISK("risk"),
    CARD_LIST_STANDARD("standard"),
    CARD_LIST_TSHIRTS("t-shirt"),
    DIALOG_SHARE("/dialog_share"),
    FACEBOOK_APP("/facebook/app"),
    FACEBOOK_WEB("/facebook/web"),
    PLAY_STORE_APP("/playStore/app"),
    PLAY_STORE_WEB("/playStore/Web"),
    ONLINE_ROOMS("/online_rooms"),
    SETTINGS("/settings"),
    SPLASH("/splash"),
}
