/*
 * Disables the view while a click animation runs, then passes the click to the wrapped listener,
 * if any, and enables the view again.
 */
package com.prisafen.scrumpoker.ui.widget

import android.view.View
import android.view.animation.Animation

class ClickAnimationListener(
    private val view: View,
    private val listener: View.OnClickListener?
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        listener?.onClick(view)
        view.isEnabled = true
    }

    override fun onAnimationStart(animation: Animation) {
        view.isEnabled = false
    }

}
