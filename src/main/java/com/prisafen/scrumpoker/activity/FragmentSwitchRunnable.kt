/*
 * Takes a numeric screen type from the home screen and either shows a fragment in
 * R.id.fragment_container or starts another activity or intent. Each branch of run() either picks
 * a fragment or does its side effect and leaves the fragment null. The shared final step then
 * replaces the container only when a fragment was chosen and its class name differs from
 * currentTag. The class name doubles as the transaction tag, and the About branch looks its
 * fragment up by that same tag. The About fragment is cached on HomeActivity, so it is reused
 * across runs.
 */
package com.prisafen.scrumpoker.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.adapter.MenuDrawerListAdapter
import com.prisafen.scrumpoker.control.AnalyticsManager
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.fragment.AboutFragment
import com.prisafen.scrumpoker.fragment.BaselineDetailFragment
import com.prisafen.scrumpoker.fragment.FragmentHelper
import com.prisafen.scrumpoker.fragment.OnlineRoomFragment
import com.prisafen.scrumpoker.helper.ActivityHelper

/**
 * currentTag is the tag of the fragment now shown; it is compared with the new fragment's class
 * name so the same screen is not replaced with itself.
 */
class FragmentSwitchRunnable(val activity: HomeActivity, val fragmentType: Int,
                             val animate: Boolean, val currentTag: String?,
                             val fragmentManager: FragmentManager) : Runnable {
    override fun run() {
        val fragment: Fragment?
        val context = activity
        if (fragmentType == FragmentHelper.CARD_LIST) {
            fragment = activity.getCardListFragment()
            // The deck update runs even when the card list is already on screen and the
            // transaction below is skipped.
            fragment.updateDeck(animate)
        } else if (fragmentType == FragmentHelper.ABOUT) {
            if (context.aboutFragment == null) {
                // The fragment may still be in the manager, for example after recreation, under
                // its class-name tag, so it is found before a new one is built.
                val about = context.supportFragmentManager.findFragmentByTag(AboutFragment::class.java.name)
                if (about is AboutFragment) {
                    context.aboutFragment = about
                }
            }
            if (context.aboutFragment == null) {
                // A new instance is created only when both the cached field and the tag lookup
                // come up empty.
                context.aboutFragment = AboutFragment()
            }
            fragment = context.aboutFragment
        } else if (fragmentType == FragmentHelper.BASELINE) {
            val mainIntent = Intent(context.applicationContext, BaselineActivity::class.java)
            context.startActivity(mainIntent)
            if (animate) {
                context.overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out)
            } else {
                // Passing 0 for both animations suppresses the activity transition.
                context.overridePendingTransition(0, 0)
            }
            // No fragment, so no transaction; the home screen's container is left as it was.
            fragment = null
        } else if (fragmentType == FragmentHelper.BASELINE_DETAIL) {
            // A fresh instance each run; if this screen is already current, the instance is
            // discarded unused.
            fragment = BaselineDetailFragment()
        } else if (fragmentType == FragmentHelper.ONLINE_ROOM) {
            fragment = OnlineRoomFragment()
        } else if (fragmentType == FragmentHelper.SETTINGS) {
            SettingsActivity.launch(context, animate, SettingsActivity.AutoOpen.None)
            fragment = null
            // After Settings is launched, the drawer row whose id matches this type has fadeOutIn
            // cleared and the list is redrawn; nothing happens if there is no adapter or no
            // matching row.
            val adapter = context.menuDrawerAdapter
            if (adapter != null) {
                var menuDrawerRowItem: MenuDrawerListAdapter.MenuDrawerRowItem? = null
                for (rowItem in adapter.rowItems) {
                    if (rowItem.id == fragmentType) {
                        menuDrawerRowItem = rowItem
                        break
                    }
                }
                if (menuDrawerRowItem != null) {
                    menuDrawerRowItem.fadeOutIn = false
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (fragmentType == FragmentHelper.SHARE) {
            val shareText = context.getString(R.string.share_message, context.getString(R.string.app_share_url))
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            // The chooser lets the user pick the app that sends the plain-text message.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)))
            AnalyticsManager.logScreenViewWithSuffix(Screen.DIALOG_SHARE, null)
            fragment = null
        } else if (fragmentType == FragmentHelper.PLAY_STORE) {
            val url = context.resources.getString(R.string.url_app_play_store_deep_link, context.packageName)
            // The store deep link is tried first; only if it cannot be opened is the website URL
            // tried, and each path logs its own screen.
            if (ActivityHelper.openUrlIfPossible(context, url)) {
                AnalyticsManager.logScreenViewWithSuffix(Screen.PLAY_STORE_APP, null)
            } else {
                val url1 = context.resources.getString(R.string.url_app_play_store_website, context.packageName)
                ActivityHelper.openUrlIfPossible(context, url1)
                AnalyticsManager.logScreenViewWithSuffix(Screen.PLAY_STORE_WEB, null)
            }
            fragment = null
        } else {
            // Unknown type codes do nothing.
            fragment = null
        }
        // Example: if About is requested while currentTag is AboutFragment's class name, no
        // transaction is made.
        if (fragment != null && fragment.javaClass.name != currentTag) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            if (animate) {
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            fragmentTransaction.commit()
        }
    }
}
