/*
 * Maps each analytics key constant to the snake_case string that is actually reported. The name
 * prefixes group the constants, but the strings carry no such prefix, so the string alone does not
 * show the group. Renaming a constant leaves the reported data unchanged, while editing a string
 * changes it.
 */
package com.prisafen.scrumpoker.domain.analytics

/**
 * Keys used for generating event analytics
 */
enum class Key(val key: String) {
    IAB_SERVICE_NOT_AVAILABLE("service_not_available"),
    IAB_PURCHASE_REQUEST("request"),
    ITEM_ABOUT_SCRUM_POKER_LOGO("scrum_poker_logo"),
    ITEM_ABOUT_COMPANY_LOGO("company_logo"),
    ITEM_ABOUT_MADE_WITH_LOVE_TEXT("made_with_love_text"),
    ITEM_ABOUT_SOCIAL_INSTAGRAM("instagram"),
    ITEM_ABOUT_SOCIAL_PATREON("patreon"),
    ITEM_ABOUT_SOCIAL_TWITTER("twitter"),
    ITEM_ABOUT_SOCIAL_YOUTUBE("youtube"),
    /**
     * Reports ad_banner, which stays distinct from SETTINGS_AD_BANNER because that constant
     * reports advertisement_banner.
     */
    ITEM_AD_BANNER("ad_banner"),
    ITEM_AD_INTERSTITIAL("ad_interstitial"),
    ITEM_AD_REWARDED("ad_rewarded"),
    ITEM_DIALOG_AD_CHOOSER("ad_chooser_dialog"),
    ITEM_SHOW_INTERSTITIAL_NOW("show_interstitial_now"),
    ITEM_MENU_DRAWER_INDICATOR("menu_drawer_indicator"),
    SETTINGS_AD_BANNER("advertisement_banner"),
    SETTINGS_FONT_NAME("selected_font_name"),
    SETTINGS_KEEP_SCREEN_ON("keep_screen_on"),
    /**
     * Reports the short md_indicator, not the menu_drawer_indicator string used by the ITEM_
     * constant of the same suffix.
     */
    SETTINGS_MENU_DRAWER_INDICATOR("md_indicator"),
    SETTINGS_SHAKE("shake"),
    SETTINGS_SHAKE_GRAVITY("shake_gravity"),
    SETTINGS_SHAKE_SENSITIVITY("shake_sensitivity"),
    SETTINGS_TAP("tap"),
    SETTINGS_TAP_CARD_TO_GO_BACK("tap_card_to_go_back"),
    SETTINGS_DISABLE_ALL_ANIMATIONS("disable_all_animations"),
    SETTINGS_THEME("theme"),
    SETTINGS_THEME_BACKGROUND_COLOR("theme_background_color"),
    SETTINGS_THEME_CARD_BACKGROUND_COLOR("theme_card_background_color"),
    SETTINGS_THEME_CARD_FOREGROUND_COLOR("theme_card_foreground_color"),
    SETTINGS_THEME_CARD_FOREGROUND_SHADOW_COLOR("theme_card_foreground_shadow_color"),
    SETTINGS_SHOW_STARTUP_QUOTES("show_startup_quotes"),
    SETTINGS_AUTO_UPDATE_USERS_IN_ROOM("auto_update_users_in_room"),
    SPLASH_GO_TO_HOME("splash_goto_home"),
}
