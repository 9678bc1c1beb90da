/*
 * Builds a fixed list of drawer rows once, in the constructor. It starts with a deck header and
 * one row per deck from the card manager, then adds the Baselines and App sections with their
 * action rows. Headers carry id -1 and isEnabled turns them off, so only action rows can be
 * clicked; getItemId returns the row's fragment constant. getView shows the category text for
 * headers, and the item text plus an icon for other rows. It starts or clears animations from each
 * row's fadeOutIn and animating flags, and this adapter itself only resets animating, from the
 * animation listener.
 */
package com.prisafen.scrumpoker.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.fragment.FragmentHelper

/**
 * Adapter class for item list in MenuDrawer.
 *
 */
class MenuDrawerListAdapter(
    mContext: Context,
    mInflater: LayoutInflater
) : BaseAdapter() {

    /**
     * Set in init from the constructor arguments.
     */
    private val context: Context
    private val inflater: LayoutInflater

    /**
     * id is a FragmentHelper constant, or -1 for a header. An iconResId of 0 means the row has no
     * icon, and animResId is the animation played on the icon when animating is set.
     */
    inner class MenuDrawerRowItem constructor(
        val id: Int,
        val header: Boolean,
        val title: String,
        @param:DrawableRes
        val iconResId: Int,
        @param:AnimRes
        val animResId: Int
    ) {
        var fadeOutIn: Boolean = false
        var animating: Boolean = false
    }

    /**
     * Internal visibility lets code elsewhere in the module read these rows and change their
     * fadeOutIn and animating flags.
     */
    internal val rowItems: ArrayList<MenuDrawerRowItem>

    init {
        this.context = mContext
        inflater = mInflater
        rowItems = ArrayList()
        rowItems.clear()
        val deck = context.getString(R.string.deck)
        rowItems.add(
            MenuDrawerRowItem(
                -1,
                true,
                deck,
                0,
                0
            )
        )
        // Deck rows follow the order of the manager's decks. Every one shares the id
        // FRAGMENT_DECK, so only the position tells one deck from another.
        val decks = App.instance.scrumCardManager.decks
        for (scrumDeck in decks) {
            val title = scrumDeck.title
            val iconResId = scrumDeck.icon
            rowItems.add(
                MenuDrawerRowItem(
                    FragmentHelper.FRAGMENT_DECK,
                    false,
                    title,
                    iconResId,
                    0
                )
            )
        }

        val baselines = context.getString(R.string.baselines)
        rowItems.add(
            MenuDrawerRowItem(
                -1,
                true,
                baselines,
                0,
                0
            )
        )

        // The Baselines header and its single item both use the R.string.baselines text.
        val baselinesTitle = context.getString(R.string.baselines)
        rowItems.add(
            MenuDrawerRowItem(
                FragmentHelper.FRAGMENT_BASELINES,
                false,
                baselinesTitle,
                R.drawable.ic_action_baselines,
                0
            )
        )

        val app = context.getString(R.string.app)
        rowItems.add(
            MenuDrawerRowItem(
                -1,
                true,
                app,
                0,
                0
            )
        )

        // The online rooms and settings rows both use the rotate animation on their icon.
        val onlineRoomsTitle = context.getString(R.string.online_rooms)
        rowItems.add(
            MenuDrawerRowItem(
                FragmentHelper.FRAGMENT_ONLINE_ROOMS,
                false,
                onlineRoomsTitle,
                R.drawable.ic_action_earth,
                R.anim.rotate
            )
        )

        val settingsTitle = context.getString(R.string.settings)
        rowItems.add(
            MenuDrawerRowItem(
                FragmentHelper.FRAGMENT_SETTINGS,
                false,
                settingsTitle,
                R.drawable.ic_action_settings,
                R.anim.rotate
            )
        )

        val shareTitle = context.getString(R.string.share)
        rowItems.add(
            MenuDrawerRowItem(
                FragmentHelper.FRAGMENT_SHARE,
                false,
                shareTitle,
                R.drawable.ic_action_share,
                R.anim.flip_horizontal
            )
        )

        val rateAppTitle = context.getString(R.string.rate_app)
        rowItems.add(
            MenuDrawerRowItem(
                FragmentHelper.FRAGMENT_RATE_APP,
                false,
                rateAppTitle,
                R.drawable.ic_action_heart,
                R.anim.scale_up_down
            )
        )

        val aboutItem = context.getString(R.string.about)
        rowItems.add(
            MenuDrawerRowItem(
                FragmentHelper.FRAGMENT_ABOUT,
                false,
                aboutItem,
                R.drawable.ic_action_info,
                0
            )
        )
    }

    override fun getCount(): Int {
        return rowItems.size
    }

    override fun getItem(position: Int): MenuDrawerRowItem? {
        return rowItems[position]
    }

    override fun getItemId(position: Int): Long {
        // Headers return -1 and all deck rows return the same id.
        return rowItems[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.menu_drawer_list_row, parent, false)
        }

        val viewHolder: RowViewHolder
        val tag = view!!.tag
        if (tag == null) {
            viewHolder = RowViewHolder()
            viewHolder.categoryView = (view.findViewById(R.id.category))
            viewHolder.itemTextView = (view.findViewById(R.id.item))
            viewHolder.iconView = (view.findViewById(R.id.icon))
            view.tag = viewHolder

        } else {
            viewHolder = tag as RowViewHolder
        }

        val item = this.getItem(position)

        // getItem indexes the list directly and throws on a bad position rather than returning
        // null, so the !! holds for valid positions.
        val isHeader = item!!.header

        // Defaults suit a header; the branch below swaps them for an action row.
        var categoryVisibility: Int = View.VISIBLE
        var itemVisibility: Int = View.GONE
        if (!isHeader) {
            categoryVisibility = View.GONE
            itemVisibility = View.VISIBLE
        }

        if (viewHolder.categoryView != null) {
            viewHolder.categoryView!!.visibility = categoryVisibility
        }

        if (viewHolder.itemTextView != null) {
            viewHolder.itemTextView!!.visibility = itemVisibility
        }

        // The text view that is visible for this row kind is the one that gets the title, typeface
        // and any animation.
        var textView: AppCompatTextView? = viewHolder.categoryView

        if (!isHeader) {
            textView = viewHolder.itemTextView
        }

        if (textView != null) {
            val typeface = if (isHeader) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
            textView.typeface = typeface
            textView.text = item.title
        }

        val iconView = viewHolder.iconView

        // Headers pass 0 here, and their icon is then hidden with GONE.
        iconView!!.setImageResource(item.iconResId)
        val iconVisibility =
            if (item.iconResId == 0)
                View.GONE
            else
                View.VISIBLE
        iconView.visibility = iconVisibility

        // fadeOutIn takes precedence over animating, and one loaded animation runs on both the
        // text and the icon.
        if (item.fadeOutIn) {
            val anim = AnimationUtils.loadAnimation(context, R.anim.fade_out_in)
            textView!!.startAnimation(anim)
            iconView.startAnimation(anim)

        } else {
            // The listener clears animating when the animation ends or first repeats, so a later
            // rebind of the same row does not start it again.
            if (item.animating) {
                textView!!.clearAnimation()
                val anim = AnimationUtils.loadAnimation(context, item.animResId)
                anim.setAnimationListener(object : Animation.AnimationListener {

                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        item.animating = false
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                        item.animating = false
                    }
                })
                iconView.startAnimation(anim)
            } else {
                // With neither flag set, animations left on a recycled row's views are stopped.
                textView!!.clearAnimation()
                iconView.clearAnimation()
            }
        }

        return view
    }

    /**
     * Header rows report disabled, so the list will not let them be clicked or selected.
     */
    override fun isEnabled(position: Int): Boolean {
        val item = this.getItem(position)
        val isHeader = item!!.header
        return !isHeader
    }

    /**
     * Fields stay null until getView finds the views, and getView checks the text views before
     * using them.
     */
    class RowViewHolder {
        var categoryView: AppCompatTextView? = null
        var itemTextView: AppCompatTextView? = null
        var iconView: AppCompatImageView? = null
    }
}
