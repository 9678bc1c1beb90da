package com.prisafen.scrumpoker.event

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Common supertype for event classes; open so they can extend it, carries no data.
 */
@StabilityInferred
open class BaseEvent
