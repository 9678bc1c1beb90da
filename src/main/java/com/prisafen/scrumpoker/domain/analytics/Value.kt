/*
 * Holds the strings reported as event values, grouped by prefix into ad, billing, interaction, ad
 * chooser dialog, settings and splash outcomes.
 */
package com.prisafen.scrumpoker.domain.analytics

/**
 * Event values used for generating event analytics
 */
enum class Value(val value: String) {
    /**
     * AD_CLOSED, AD_LEFT_APP and AD_OPENED report capitalised words, one with a space, unlike the
     * lowercase snake_case elsewhere, so filters must match these exact strings.
     */
    AD_CLOSED("Closed"),
    AD_LEFT_APP("Left app"),
    AD_LOAD_FAILED("load_failed"),
    AD_LOAD_SUCCESS("load_successful"),
    AD_OPENED("Opened"),
    AD_SHOW_FAILED("show_failed"),
    AD_USER_EARN_REWARDS("user_earn_rewards"),
    IAB_ERROR_SKU_DETAIL("error_sku_detail"),
    IAB_ERROR_PURCHASE_CONSUME("error_consume"),
    IAB_ERROR_PURCHASE_REQUEST("error_request"),
    IAB_ERROR_PURCHASE_REQUEST_ITEMS("error_request_items"),
    IAB_SUCCESS_PURCHASE("success"),
    INTERACTION_CLICK("click"),
    INTERACTION_CLICK_LONG("long_click"),
    DIALOG_AD_CHOOSER_CANCEL("cancel"),
    DIALOG_AD_CHOOSER_IAB_REMOVE_ADS("iab_remove_ads"),
    DIALOG_AD_CHOOSER_SHOW_INTERSTITIAL("show_interstitial"),
    /**
     * These two are shared on/off values for any boolean setting rather than tied to one key.
     */
    SETTINGS_DISABLED("disabled"),
    SETTINGS_ENABLED("enabled"),
    SETTINGS_FONT_NONE("none"),
    SETTINGS_SHAKE_SENSITIVITY_HIGH("high"),
    SETTINGS_SHAKE_SENSITIVITY_LOW("low"),
    SETTINGS_SHAKE_SENSITIVITY_MEDIUM("medium"),
    SPLASH_GO_TO_HOME_AUTOMATIC("automatic"),
    SPLASH_GO_TO_HOME_MANUAL("manual"),
}
