/*
 * Enumerates the kinds of analytics events, with no string value attached.
 */
package com.prisafen.scrumpoker.domain.analytics

enum class Event {
    ADVERTISEMENT,
    IN_APP_PURCHASE,
    SELECT_CONTENT,
    SETTINGS_LOAD
}
