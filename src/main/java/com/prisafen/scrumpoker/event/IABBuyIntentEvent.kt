/*
 * Wraps a buy-intent outcome as an event carrying a nullable product id.
 */
package com.prisafen.scrumpoker.event

import com.android.billingclient.api.BillingResult

class IABBuyIntentEvent(
    billingResult: BillingResult,
    val productId: String?
) : BaseEvent()
