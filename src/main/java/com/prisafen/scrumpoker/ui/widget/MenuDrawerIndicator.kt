/*
 * Image view that animates itself out and back in using animation resources. It ignores any
 * request made while an animation runs, or when the view is already in or heading to the requested
 * state. hide sets isHiding at the start and its listener clears isShowing at the end; show sets
 * isShowing and its listener clears isHiding, so the two flags alternate. Click listeners are
 * wrapped in AnimatedClickListener.
 */
package com.prisafen.scrumpoker.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import prisafen.android.scrum.poker.R

class MenuDrawerIndicator(context: Context?, attrs: AttributeSet?) :
    AppCompatImageView(context!!, attrs) {

    /**
     * Starts true, so show does nothing until a hide has finished.
     */
    private var isShowing = true

    private var isHiding = false

    private var isAnimating = false

    var animateClick = false

    fun hide(animated: Boolean) {
        if (!isAnimating && !isHiding) {
            isAnimating = true
            isHiding = true

            val anim = AnimationUtils.loadAnimation(context, R.anim.menu_drawer_indicator_hide)

            if (!animated) {
                // A 1 ms duration keeps the non-animated path going through the same listener, so
                // the flags update the same way.
                anim.duration = 1
            }

            anim.setAnimationListener(mHideAnimationListener)

            startAnimation(anim)
        }
    }

    fun show(animated: Boolean) {

        if (!isAnimating && !isShowing) {
            isAnimating = true
            isShowing = true

            val anim = AnimationUtils.loadAnimation(context, R.anim.menu_drawer_indicator_show)

            if (!animated) {
                anim.duration = 1
            }

            anim.setAnimationListener(mShowAnimationListener)

            startAnimation(anim)
        }
    }

    //Listen for hide animation events and update the state flags
    private val mHideAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            isAnimating = false
            isShowing = false
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    //Listen for show animation events and update the state flags
    private val mShowAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            isAnimating = false
            isHiding = false
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Every listener passed in, null included, is wrapped, so the wrapper is always what gets
        // registered.
        super.setOnClickListener(AnimatedClickListener(this, listener))
    }

}
