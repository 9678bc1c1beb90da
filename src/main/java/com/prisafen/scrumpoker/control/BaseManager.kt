/*
 * Gives each subclass a Handler bound to the main thread's looper.
 */
package com.prisafen.scrumpoker.control

import android.os.Handler
import android.os.Looper

open class BaseManager {

    val mainHandler: Handler = Handler(Looper.getMainLooper())
}
