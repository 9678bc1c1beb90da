package com.prisafen.scrumpoker.event

import androidx.compose.runtime.internal.StabilityInferred
import com.android.billingclient.api.BillingResult

/**
 * Signals a buy intent for a product; productId may be null.
 */
@StabilityInferred
class IABBuyIntentEvent(
    billingResult: BillingResult,
    val productId: String?
) : BaseEvent()
