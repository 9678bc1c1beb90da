package com.prisafen.scrumpoker.event

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred
class IABPurchasedItemsEvent(purchasedItems: ArrayList<*>) : BaseEvent() {
    /**
     * Nullable list of purchased items; null until something assigns it.
     */
    var purchasedItems: List<*>? = null
}
