package com.prisafen.scrumpoker.event


class IABPurchasedItemsEvent(purchasedItems: ArrayList<*>) : BaseEvent() {
    /**
     * Nullable list of purchased items; null until something assigns it.
     */
    var purchasedItems: List<*>? = null
}
