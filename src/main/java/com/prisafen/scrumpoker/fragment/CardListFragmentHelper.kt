package com.prisafen.scrumpoker.fragment

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.GridView
import com.prisafen.scrumpoker.adapter.CardGridAdapter
import com.prisafen.scrumpoker.domain.ScrumCardDeck

open class CardListFragmentHelper {

    /** Indicates whether or not the grid view is animating */
    internal var animating = false
        private set

    /**
     * Swaps the grid's card deck when the animation ends and fades the cards back in
     */
    internal inner class ToggleCards(
        private val context: Context,
        private val cardDeck: ScrumCardDeck,
        private val gridView: GridView,
        private val adapter: CardGridAdapter?
    ) :
        Animation.AnimationListener {
        /** {@inheritDoc} */
        override fun onAnimationEnd(animation: Animation?) {
            // Both callbacks lock the same gridView, so the deck swap and the flag updates never
            // interleave. adapter must be non-null here, or the forced unwrap throws.
            synchronized(gridView) {
                // Update the model for the grid view
                adapter!!.scrumCardDeck = cardDeck

                // Reveal the cards
                gridView.startAnimation(
                    LayoutAnimationController(
                        AnimationUtils.loadAnimation(
                            context,
                            android.R.anim.fade_in
                        )
                    ).apply {
                        // A zero delay fades every card in together instead of staggering them one
                        // by one.
                        setDelay(0f)
                        order = LayoutAnimationController.ORDER_NORMAL
                    }.animation
                )

                // Reset the animation state and refresh the grid
                animating = false
                // Notify only after the deck swap, so the grid redraws from the new deck.
                adapter.notifyDataSetChanged()
                // Input is re-enabled only once the new deck is in place.
                gridView.isEnabled = true
            }
        }

        /** {@inheritDoc} */
        override fun onAnimationRepeat(animation: Animation) {
            // NOT USED
        }

        /** {@inheritDoc} */
        override fun onAnimationStart(animation: Animation) {
            // Set under the same lock as the reset in onAnimationEnd.
            synchronized(
                gridView
            ) { animating = true }
        }
    }
}
