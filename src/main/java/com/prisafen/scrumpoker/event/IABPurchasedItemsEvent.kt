package com.prisafen.scrumpoker.event


class IABPurchasedItemsEvent(purchasedItems: ArrayList<*>) : BaseEvent() {
    /**
     * The purchased items the event was posted with.
     */
    var purchasedItems: List<*>? = purchasedItems
}
