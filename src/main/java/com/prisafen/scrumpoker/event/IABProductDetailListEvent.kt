package com.prisafen.scrumpoker.event


class IABProductDetailListEvent(productDetails: ArrayList<*>?) : BaseEvent() {
    /**
     * The product details the event was posted with, or null.
     */
    var productDetails: List<*>? = productDetails
}
