/*
 * The animation setting is read on every click, so a change applies at once. The wrapped listener
 * gets the constructor's view, not the clicked one. With a null listener and animations disabled,
 * a click does nothing.
 */
package com.prisafen.scrumpoker.ui.widget

import android.view.View
import android.view.animation.AnimationUtils
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.helper.StorageHelper

/**
 * Plays a short click animation on the view and hands the click on when it ends; with animations
 * disabled the click is handed on at once.
 */
class AnimatedClickListener(
    private val view: View,
    private val listener: View.OnClickListener?
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (StorageHelper.isAnimationsDisabled(view.context)) {
            listener?.onClick(view)
            return
        }
        val animation = AnimationUtils.loadAnimation(view.context, R.anim.scale_up_down)
        animation.setAnimationListener(ClickAnimationListener(view, listener))
        view.startAnimation(animation)
    }
}
