package com.prisafen.scrumpoker.event


class IABProductDetailListEvent(productDetails: ArrayList<*>?) : BaseEvent() {
    /**
     * Nullable list of product details; null until something assigns it.
     */
    var productDetails: List<*>? = null
}
