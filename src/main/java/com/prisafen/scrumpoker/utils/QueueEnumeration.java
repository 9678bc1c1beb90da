package com.prisafen.scrumpoker.utils;

import java.util.Enumeration;

/**
 * Any loop over this fails on its first hasMoreElements call.
 */
class QueueEnumeration implements Enumeration {

    // Always throws a NullPointerException.
    @Override
    public final boolean hasMoreElements() {
        throw null;
    }

    // Always throws a NullPointerException.
    @Override
    public final Object nextElement() {
        throw null;
    }
}
