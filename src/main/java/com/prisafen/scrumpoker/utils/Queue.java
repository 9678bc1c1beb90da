/*
 * Declares a final class named Queue that has no fields or methods.
 */
package com.prisafen.scrumpoker.utils;

public final class Queue {
}
