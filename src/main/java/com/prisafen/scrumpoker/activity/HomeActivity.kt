/*
 * Runs the home screen: one fragment container, a start-side navigation drawer, a floating
 * indicator that opens the drawer, and an ad container. Every screen change goes through
 * switchFragment, which posts a FragmentSwitchRunnable to the main looper with the class name of
 * the fragment currently shown, so the switch runs after the current callback returns. The card
 * list reports through onCardListUpdated whether its grid is showing, and that decides the
 * indicator's visibility. onResume and purchase events both call updateAdBanner, which loads or
 * removes the ad according to AdUtils.isAdsEnabled.
 */
package com.prisafen.scrumpoker.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.adapter.MenuDrawerListAdapter
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.control.AdManager
import com.prisafen.scrumpoker.control.AnalyticsManager
import com.prisafen.scrumpoker.domain.analytics.Key
import com.prisafen.scrumpoker.domain.analytics.Value
import com.prisafen.scrumpoker.event.IABPurchasedItemsEvent
import com.prisafen.scrumpoker.fragment.AboutFragment
import com.prisafen.scrumpoker.fragment.CardListFragment
import com.prisafen.scrumpoker.fragment.FragmentHelper
import com.prisafen.scrumpoker.helper.StorageHelper
import com.prisafen.scrumpoker.ui.widget.MenuDrawerIndicator
import com.prisafen.scrumpoker.utils.AdUtils
import com.google.android.gms.ads.AdListener
import org.greenrobot.eventbus.Subscribe

/**
 * The home screen: the card list, and the drawer whose rows switch decks or open the other
 * screens. The banner at the bottom shows while ads are on.
 */
class HomeActivity : InterstitialBaseActivity(), AdapterView.OnItemClickListener,
    CardListFragment.OnCardListUpdatedListener {

    var aboutFragment: AboutFragment? = null
    var menuDrawerAdapter: MenuDrawerListAdapter? = null
    /**
     * Found again by its class-name tag in onCreate, so after recreation the restored instance
     * gets this activity back as its listener.
     */
    private var cardListFragment: CardListFragment? = null
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerList: ListView
    private lateinit var menuDrawerIndicator: MenuDrawerIndicator
    private lateinit var adContainer: ViewGroup
    private val adManager = AdManager(this)
    /**
     * Bound to the main looper, so switches posted from any thread run on the UI thread in the
     * order they were posted.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerList = findViewById(R.id.left_drawer)
        menuDrawerIndicator = findViewById(R.id.menu_drawer_indicator)
        adContainer = findViewById(R.id.ad_container)

        val adapter = MenuDrawerListAdapter(this, layoutInflater)
        menuDrawerAdapter = adapter
        drawerList.adapter = adapter
        drawerList.onItemClickListener = this
        menuDrawerIndicator.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
            AnalyticsManager.logSelectContent(Key.ITEM_MENU_DRAWER_INDICATOR, Value.INTERACTION_CLICK)
        }

        cardListFragment = supportFragmentManager.findFragmentByTag(CardListFragment::class.java.name) as CardListFragment?
        cardListFragment?.cardListListener = this
        // Only a fresh start switches to the card list, and it does so without animation; after
        // recreation the fragment manager has already restored the container's fragment.
        if (savedInstanceState == null) {
            switchFragment(FragmentHelper.CARD_LIST, false)
        }
    }

    override fun onResume() {
        super.onResume()
        updateAdBanner()
        // The indicator is re-evaluated on every resume as if the grid were showing, which also
        // picks up a changed indicator setting.
        onCardListUpdated(CardListFragment.OnCardListUpdatedListener.State.CARD_LIST_VISIBLE)
    }

    fun getCardListFragment(): CardListFragment {
        // The fragment is created on first use and then cached. The listener is set on every call,
        // so a fragment from either path reports here.
        val fragment = cardListFragment ?: CardListFragment().also { cardListFragment = it }
        fragment.cardListListener = this
        return fragment
    }

    /**
     * Runs FragmentSwitchRunnable for the destination on the main thread's next turn.
     */
    fun switchFragment(fragmentType: Int, animate: Boolean) {
        // Read before posting, so the runnable gets the fragment shown at click time; this is null
        // while the container is still empty, as on the first start.
        val current = supportFragmentManager.findFragmentById(R.id.fragment_container)
        handler.post(FragmentSwitchRunnable(this, fragmentType, animate, current?.javaClass?.name, supportFragmentManager))
    }

    /**
     * A deck row (the rows after the first header, in deck order) first stores that deck as the
     * selected one.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A missing adapter or row ends the click with the drawer left open and nothing switched.
        val adapter = menuDrawerAdapter ?: return
        val row = adapter.getItem(position) ?: return
        if (row.id == FragmentHelper.FRAGMENT_DECK) {
            // Deck rows start at position 1, so position 1 selects decks[0] and position 3 selects
            // decks[2].
            StorageHelper.saveSelectedScrumCardDeckId(this, App.instance.scrumCardManager.decks[position - 1].id)
        }
        // An animResId of 0 means the row has no animation; otherwise the row is flagged and the
        // list redrawn.
        if (row.animResId != 0) {
            row.animating = true
            adapter.notifyDataSetChanged()
        }
        drawerLayout.closeDrawer(drawerList)
        // The drawer starts closing first; the switch itself is posted and runs later on the main
        // looper.
        switchFragment(row.id, true)
    }

    /**
     * Leaves another screen for the card list first; back leaves the app only from the card list.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList)
        } else if (supportFragmentManager.findFragmentById(R.id.fragment_container) !is CardListFragment) {
            switchFragment(FragmentHelper.CARD_LIST, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The indicator shows over the grid and hides over a picked card, and stays hidden while its
     * setting is off.
     */
    override fun onCardListUpdated(state: CardListFragment.OnCardListUpdatedListener.State) {
        val animated = !StorageHelper.isAnimationsDisabled(this)
        // Defaults to true when the setting was never written, so the indicator shows on a fresh
        // install.
        val indicatorEnabled = StorageHelper.preferences.getBoolean(getString(R.string.settings_menu_drawer_indicator_key), true)
        if (indicatorEnabled && state == CardListFragment.OnCardListUpdatedListener.State.CARD_LIST_VISIBLE) {
            menuDrawerIndicator.show(animated)
        } else {
            menuDrawerIndicator.hide(animated)
        }
    }

    /**
     * Called by EventBus for each purchased-items event; once ad removal has been bought,
     * isAdsEnabled is false and the banner is removed.
     */
    @Subscribe
    override fun onIABPurchasedItemsEvent(event: IABPurchasedItemsEvent) {
        updateAdBanner()
    }

    private fun updateAdBanner() {
        if (AdUtils.isAdsEnabled(this)) {
            // The container becomes visible only after an ad has loaded; a failed load leaves its
            // visibility unchanged here.
            adManager.loadAd(adContainer, object : AdListener() {
                override fun onAdLoaded() {
                    adContainer.visibility = View.VISIBLE
                }
            })
        } else {
            adManager.removeAd(adContainer)
        }
    }
}
