/*
 * Lists the in-app billing products; only ad removal is defined.
 */
package com.prisafen.scrumpoker.domain.iab

enum class IABProduct {
    REMOVE_ADS,
}
