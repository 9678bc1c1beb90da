/*
 * Gives the event classes a common, empty, open supertype to extend.
 */
package com.prisafen.scrumpoker.event


open class BaseEvent
