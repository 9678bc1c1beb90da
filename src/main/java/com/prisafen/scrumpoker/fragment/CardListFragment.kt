/*
 * Shows the selected deck as a grid and, on a tap, turns the whole container in two quarter turns
 * to show the chosen card large, then turns back to the grid on a later click. Every turn goes
 * through startRotation, which drops calls while one runs, and AnimationListener, which sets grid
 * and card visibility, may chain the second quarter turn, re-enables the views and reports the new
 * state to cardListListener. Depending on the tap and shake settings, the card either appears at
 * once or waits face down until a tap or shake calls flipBack. When the current user belongs to
 * the current online room, a panel shows the room name and, when toggled open, a user list that
 * the owner can swipe; updateOnlineRoomView redraws it and reloads from the server when
 * refreshNeeded is set or the list is empty. onResume registers with the room manager and shake
 * control and starts a 5-second refresh loop, and onPause undoes all three.
 */
package com.prisafen.scrumpoker.fragment

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.adapter.CardGridAdapter
import com.prisafen.scrumpoker.adapter.UserListRecyclerViewAdapter
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.control.AnalyticsManager
import com.prisafen.scrumpoker.control.OnlineRoomManager
import com.prisafen.scrumpoker.control.ShakeControl
import com.prisafen.scrumpoker.domain.ScrumCardDeck
import com.prisafen.scrumpoker.domain.User
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.fragment.dialog.OnlineRoomInfoDialogFragment
import com.prisafen.scrumpoker.fragment.dialog.OnlineRoomShareDialogFragment
import com.prisafen.scrumpoker.helper.Rotate3dAnimation
import com.prisafen.scrumpoker.helper.StorageHelper
import com.prisafen.scrumpoker.thread.DefaultExecutorSupplier
import com.prisafen.scrumpoker.ui.widget.ScrumCardView
import com.prisafen.scrumpoker.utils.Utilities
import java.util.Random

/**
 * The fragment implements the click, grid item, shake, pull-to-refresh and room-update callbacks
 * itself, so most listener registrations below pass this. The room and shake registrations are
 * paired between onResume and onPause.
 */
class CardListFragment : Fragment(), AdapterView.OnItemClickListener, View.OnClickListener, ShakeControl.ShakeEventListener,
    SwipeRefreshLayout.OnRefreshListener, OnlineRoomManager.OnUpdateListener {
    internal lateinit var cardGridView: GridView
    internal lateinit var scrumCardView: ScrumCardView
    internal lateinit var onlineRoomContainer: View
    internal lateinit var onlineRoomNameText: TextView
    internal lateinit var onlineRoomUsersContainer: View
    internal lateinit var onlineRoomInfoImage: ImageView
    internal lateinit var onlineRoomShareImage: ImageView
    internal lateinit var onlineRoomUsersToggle: SwitchCompat
    internal lateinit var onlineRoomUsersToggleImage: ImageView
    internal lateinit var usersSwipeContainer: SwipeRefreshLayout
    internal lateinit var usersRecyclerView: RecyclerView
    internal lateinit var usersAdapter: UserListRecyclerViewAdapter
    @JvmField
    internal var cardGridAdapter: CardGridAdapter? = null
    /**
     * Read from preferences by loadSettingsTask. When true, a tap while both the grid and the card
     * are hidden reveals the card.
     */
    private var tapKeyEnabled: Boolean = false
    /**
     * When true, only a click on the card view itself returns to the grid; otherwise any click
     * while the card shows does.
     */
    private var tapCardToGoBack: Boolean = false
    /**
     * Set after the user's card changes or on an auto-refresh tick. updateOnlineRoomView consumes
     * it by reloading users from the server, but only once the users list is open.
     */
    private var refreshNeeded = false
    var cardListListener: OnCardListUpdatedListener? = null
    /**
     * Guards startRotation so a new turn can't start while one runs. It is cleared at the top of
     * AnimationListener.onAnimationEnd, before any chained turn begins.
     */
    private var animating = false
    /**
     * The widest horizontal scroll of a swiped user row, set in onViewCreated to one list item's
     * height.
     */
    internal var swipeMaxOffset: Int = 0
    internal lateinit var mainContainer: ViewGroup
    private lateinit var container: ViewGroup
    private val executorSupplier: DefaultExecutorSupplier = App.instance.executorSupplier
    private val shakeControl: ShakeControl = App.instance.shakeControl
    private val themeManager = App.instance.scrumThemeManager
    private val roomManager = App.instance.onlineRoomManager
    private val helper = CardListFragmentHelper()
    private val handler = Handler()
    /**
     * The ratio of the available screen width to the nominal large card width. It is computed in
     * onViewCreated and applied to the theme by loadSettingsTask.
     */
    var cardScale = 1.0f
    /**
     * Kept across recreation through the saved state, so the random entrance animation of the grid
     * plays only on the first creation.
     */
    var firstTime = true
    /**
     * Runs on the background executor and returns early once the activity is gone or finishing. It
     * then posts a CardThemeUpdateTask carrying the theme and its background colour to the main
     * thread executor.
     */
    private val loadSettingsTask = Runnable {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return@Runnable
        }
        val context = activity.applicationContext
        tapKeyEnabled = StorageHelper.preferences.getBoolean(context.resources.getString(R.string.settings_tap_key), false)
        tapCardToGoBack = StorageHelper.isTapCardToGoBack(context)
        val theme = themeManager.getCurrentTheme()
        theme.scale = cardScale
        val backgroundColor = theme.backgroundColor
        executorSupplier.mainThreadExecutor.execute(CardThemeUpdateTask(this, theme, backgroundColor, activity))
    }

    /**
     * Reposts itself every 5000 ms from onResume until onPause removes it. When auto refresh is on
     * and the room panel shows, it marks a reload as due. It loads at once only if the users list
     * is open; otherwise the flag waits until the list is opened.
     */
    private val autoRefreshTask = object : Runnable {
        override fun run() {
            val context = context
            if (context != null && onlineRoomContainer.visibility == View.VISIBLE) {
                val autoUpdateEnabled = StorageHelper.preferences.getBoolean(
                    context.resources.getString(R.string.settings_auto_refresh_users_in_room_key),
                    context.resources.getBoolean(R.bool.settings_auto_refresh_users_in_room_default_value)
                )
                if (autoUpdateEnabled) {
                    refreshNeeded = true
                    if (onlineRoomUsersToggle.isChecked) {
                        updateOnlineRoomView()
                    }
                }
            }
            handler.postDelayed(this, 5000)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            firstTime = savedInstanceState.getBoolean(STATE_FIRST_TIME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_list, container, false)
    }

    /**
     * Undoes the registrations made in onResume and stops the auto-refresh loop, so no room
     * events, shakes or timer ticks reach a paused fragment.
     */
    override fun onPause() {
        handler.removeCallbacks(autoRefreshTask)
        shakeControl.unregisterListener(this)
        val roomListeners = roomManager.listeners
        if (roomListeners.contains(this)) {
            roomListeners.remove(this)
        }
        super.onPause()
    }

    /**
     * The contains check keeps the fragment in the room manager's listener list only once across
     * repeated resumes. Settings are reloaded here so changes made elsewhere apply on return.
     * Keep-screen-on defaults to true when the preference was never set.
     */
    override fun onResume() {
        super.onResume()
        val roomListeners = roomManager.listeners
        if (!roomListeners.contains(this)) {
            roomListeners.add(this)
        }
        executorSupplier.backgroundExecutor.execute(loadSettingsTask)
        shakeControl.registerListener(this)
        val context = container.context
        val stayOnValue = context.resources.getString(R.string.settings_keep_screen_on_key)
        val defaultValue = true
        val isStayOnEnabled = StorageHelper.preferences.getBoolean(stayOnValue, defaultValue)
        container.keepScreenOn = isStayOnEnabled
        updateOnlineRoomView()

        Utilities.setSoftInputVisible(container, false)
        val deck = App.instance.scrumCardManager.getSelectedDeck()
        AnalyticsManager.logScreenViewWithSuffix(Screen.CARD_LIST, deck.gaTitle)

        handler.postDelayed(autoRefreshTask, 5000)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_FIRST_TIME, firstTime)
    }

    /**
     * A shake acts only in the face-down state, where both the grid and the large card are hidden,
     * and only if an accelerometer exists and shaking is enabled; it then reveals the chosen card.
     */
    override fun onShake() {
        if (cardGridView.visibility != View.VISIBLE && scrumCardView.visibility != View.VISIBLE) {
            val accelerometer = shakeControl.accelerometer
            val enabled = shakeControl.isEnabled
            if (accelerometer != null && enabled) {
                flipBack()
            }
        }
    }

    /**
     * Views are bound before the activity and context check. When either is missing, the method
     * stops there and no adapters, listeners or sizes are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mainContainer = view.findViewById(R.id.main_container)
        container = view.findViewById(R.id.container)
        cardGridView = view.findViewById(R.id.gridview)
        scrumCardView = view.findViewById(R.id.scrum_card_view)
        onlineRoomContainer = view.findViewById(R.id.online_room_container)
        onlineRoomNameText = view.findViewById(R.id.online_room_name)
        onlineRoomUsersContainer = view.findViewById(R.id.online_room_users_container)
        onlineRoomInfoImage = view.findViewById(R.id.online_room_info_image_view)
        onlineRoomShareImage = view.findViewById(R.id.online_room_share_image_view)
        onlineRoomUsersToggle = view.findViewById(R.id.online_room_users_toggle_switch)
        onlineRoomUsersToggleImage = view.findViewById(R.id.online_room_users_toggle_image_view)
        usersSwipeContainer = view.findViewById(R.id.online_room_users_swipe_container)
        usersRecyclerView = view.findViewById(R.id.online_room_users_recycler_view)
        val activity = this.activity
        val context = this.context
        if (activity == null || context == null) {
            return
        }
        val listItemHeight = resources.getDimension(R.dimen.online_room_users_list_item_height).toInt()
        swipeMaxOffset = listItemHeight

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val deck = App.instance.scrumCardManager.getSelectedDeck()

        val windowManager = activity.windowManager
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val width = displaymetrics.widthPixels
        val adapter = CardGridAdapter(context, inflater, deck, width)
        cardGridAdapter = adapter
        cardGridView.adapter = adapter
        cardGridView.onItemClickListener = this

        usersRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        usersRecyclerView.layoutManager = layoutManager
        val userListAdapter = UserListRecyclerViewAdapter(userListener)
        usersAdapter = userListAdapter
        usersRecyclerView.adapter = userListAdapter

        // Attaching the touch helper enables the sideways row scrolling defined in
        // swipeTouchHelper, and the swipe layout's pull gesture calls onRefresh.
        swipeTouchHelper.attachToRecyclerView(usersRecyclerView)
        usersSwipeContainer.setOnRefreshListener(this)

        val cardLargeMargin = resources.getDimensionPixelOffset(R.dimen.card_large_margin)
        val cardLargeWidth = resources.getDimensionPixelSize(R.dimen.card_large_width)
        val cardLargeHeight = resources.getDimensionPixelSize(R.dimen.card_large_height)
        // Fits the large card to the screen width minus a margin on each side, keeping the nominal
        // aspect ratio. With a 1080 px width, a 40 px margin and a 500 x 700 card, the width
        // becomes 1000 and the height 700 * 1000 / 500 = 1400. Multiplying before dividing keeps
        // integer precision, and narrower screens keep the nominal size.
        val actualWith = width - cardLargeMargin * 2
        val finalWidth: Int
        val finalHeight: Int
        if (actualWith < cardLargeWidth) {
            finalWidth = cardLargeWidth
            finalHeight = cardLargeHeight
        } else {
            finalHeight = cardLargeHeight * actualWith / cardLargeWidth
            finalWidth = actualWith
        }

        val scrumCardViewLayoutParams = scrumCardView.layoutParams
        scrumCardViewLayoutParams.width = finalWidth
        scrumCardViewLayoutParams.height = finalHeight
        scrumCardView.layoutParams = scrumCardViewLayoutParams
        // Taken from the same ratio in either branch: 1000 / 500 = 2.0 in the example above.
        cardScale = actualWith.toFloat() / cardLargeWidth.toFloat()

        scrumCardView.isClickable = true
        scrumCardView.isFocusable = true
        scrumCardView.setOnClickListener(this)

        // The container is what rotates during a turn, so its drawing cache is kept for
        // animations.
        container.persistentDrawingCache = ViewGroup.PERSISTENT_ANIMATION_CACHE
        // Clicks on the container itself reach onClick, which is how a tap anywhere reveals a
        // face-down card when tap-to-reveal is on.
        container.setOnClickListener(this)

        onlineRoomContainer.setOnClickListener(this)
        onlineRoomInfoImage.setOnClickListener(this)
        onlineRoomShareImage.setOnClickListener(this)
        onlineRoomUsersToggle.setOnClickListener(this)
        onlineRoomUsersToggleImage.setOnClickListener(this)

        // firstTime is cleared before the animations setting is checked, so the entrance animation
        // is skipped for good if animations were off on first creation.
        if (firstTime) {
            firstTime = false
            if (!StorageHelper.isAnimationsDisabled(context)) {
                val controller: LayoutAnimationController?
                val animation: Animation
                val delay: Float
                // Picks one of five entrance animations. delay is the fraction of the animation
                // duration between successive grid items, so 0.3 staggers the items more than 0.1.
                val i = Random().nextInt(5)
                if (i == 0) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.card_fade_in)
                    delay = 0.3f
                    controller = LayoutAnimationController(animation)
                } else if (i == 1) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.card_scale_up)
                    delay = 0.2f
                    controller = LayoutAnimationController(animation)
                } else if (i == 2) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.card_flicker)
                    delay = 0.2f
                    controller = LayoutAnimationController(animation)
                } else if (i == 3) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.card_fade_in_rotate)
                    delay = 0.1f
                    controller = LayoutAnimationController(animation)
                } else {
                    animation = AnimationUtils.loadAnimation(context, R.anim.card_slide_up)
                    delay = 0.3f
                    controller = LayoutAnimationController(animation)
                }
                controller.delay = delay
                // Then picks one of three orders in which the items start animating.
                val j = Random().nextInt(3)
                val order: Int
                if (j == 0) {
                    order = LayoutAnimationController.ORDER_RANDOM
                } else if (j == 1) {
                    order = LayoutAnimationController.ORDER_REVERSE
                } else {
                    order = LayoutAnimationController.ORDER_NORMAL
                }
                controller.order = order
                cardGridView.layoutAnimation = controller
            }
        }
        // Runs the settings task again now that cardScale is known, so the theme gets the computed
        // scale before onResume.
        executorSupplier.backgroundExecutor.execute(loadSettingsTask)
    }

    /**
     * Kick requests from a user row go to the room manager, and UserUpdateCallback redraws the
     * room panel whatever the outcome.
     */
    private val userListener = object : UserListRecyclerViewAdapter.Listener {
        override fun onUserKicked(user: User) {
            roomManager.kickUser(user.id, UserUpdateCallback(this@CardListFragment))
        }
    }

    /**
     * Renders the room manager's cached users without a network call. With no current room, the
     * host id falls back to 0.
     */
    fun updateUserList() {
        val users = roomManager.getRoomUsers()
        val room = roomManager.currentRoom
        val ownerId = room?.ownerId ?: 0
        usersAdapter.setHostId(ownerId)
        usersAdapter.updateData(users)
    }

    override fun onStateChanged(oldState: OnlineRoomManager.State, newState: OnlineRoomManager.State) {
        updateOnlineRoomView()
    }

    override fun onUserChanged() {
        updateOnlineRoomView()
    }

    /**
     * Shows the spinner and draws the cached list at once, then asks the server;
     * RoomUsersRefreshCallback redraws the list and hides the spinner.
     */
    override fun onRefresh() {
        usersSwipeContainer.isRefreshing = true
        updateUserList()
        roomManager.loadRoomUsers(RoomUsersRefreshCallback(this, usersSwipeContainer))
    }

    /**
     * Branches are checked top to bottom, so the room controls win over the turn logic. Every
     * click, including one that matches no branch, ends by redrawing the room panel.
     */
    override fun onClick(view: View) {
        val cardClicked = view.id == scrumCardView.id
        val gridVisible = cardGridView.visibility == View.VISIBLE
        val cardVisible = scrumCardView.visibility == View.VISIBLE
        val activity = activity

        if (view.id == onlineRoomContainer.id) {
            // The container and the toggle image both forward to the switch, whose checked state
            // decides whether updateOnlineRoomView shows the users list.
            onlineRoomUsersToggle.performClick()
        } else if (view.id == onlineRoomInfoImage.id) {
            if (activity != null) {
                val fragment = OnlineRoomInfoDialogFragment()
                fragment.show(activity.supportFragmentManager.beginTransaction(), "dialog")
            }
        } else if (view.id == onlineRoomShareImage.id) {
            val room = roomManager.currentRoom
            val roomName = room?.name
            if (activity != null && roomName != null) {
                val fragment = OnlineRoomShareDialogFragment()
                val bundle = Bundle()
                bundle.putString("ARG_PARAMS", roomName)
                fragment.arguments = bundle
                fragment.show(activity.supportFragmentManager, OnlineRoomShareDialogFragment::class.java.name)
            }
        } else if (view.id == onlineRoomUsersToggleImage.id) {
            onlineRoomUsersToggle.performClick()
        } else if (view.id == onlineRoomUsersToggle.id) {
            // Do nothing
        } else if (!gridVisible && !cardVisible) {
            // Face-down state: a tap reveals the card only when tap-to-reveal is enabled, while
            // shaking is handled in onShake.
            if (tapKeyEnabled) {
                flipBack()
            }
        } else if (cardVisible) {
            // With tapCardToGoBack off, any click reaching here flips back to the grid. With it
            // on, only a click on the card view does. The room's card value is cleared either way.
            if (!tapCardToGoBack || cardClicked) {
                flipForward()
                roomManager.setCardValue(null)
                refreshNeeded = true
            }
        }
        updateOnlineRoomView()
    }

    /**
     * Shows the tapped card on the large view, sends its value to the room and marks the user list
     * for reload.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val card = cardGridAdapter!!.scrumCardDeck.getScrumCards()[position]
        scrumCardView.scrumCard = card
        roomManager.setCardValue(card)
        refreshNeeded = true
        // When neither a tap nor a shake can reveal the card, the quarter turn chains straight
        // into flipBack, so the card appears face up. Otherwise the turn ends with the grid and
        // the card both hidden, face down, until a tap or shake calls flipBack.
        val shakeAvailable = shakeControl.accelerometer != null && shakeControl.isEnabled
        val noRevealGesture = !tapKeyEnabled && !shakeAvailable
        startRotation(ZERO, NINETY, true, AnimationListener(container, cardGridView,
                scrumCardView, noRevealGesture, false, false, noRevealGesture),
                animationDuration, AccelerateInterpolator())
    }

    /**
     * Rotates the whole container about its centre, and fillAfter keeps the final transformation
     * applied after the animation ends. A call made while another rotation runs is dropped.
     */
    private fun startRotation(from: Float, to: Float, invert: Boolean, listener: AnimationListener, duration: Long, interpolator: BaseInterpolator) {
        if (animating) {
            return
        }
        animating = true
        val centerX = container.width / 2.0f
        val centerY = container.height / 2.0f
        val rotation = Rotate3dAnimation(from, to, centerX, centerY, invert)
        rotation.duration = duration
        rotation.fillAfter = true
        rotation.interpolator = interpolator
        rotation.setAnimationListener(listener)
        container.startAnimation(rotation)
    }

    /**
     * 500 ms per quarter turn normally. It is 1 ms when animations are disabled or the fragment is
     * detached, so the listener still runs and visibility still switches.
     */
    private val animationDuration: Long
        get() {
            val context = context
            if (context != null) {
                if (!StorageHelper.isAnimationsDisabled(context)) {
                    return 500
                }
            }
            return 1
        }

    /**
     * Goes from the card back to the grid in two quarter turns: 0 to -90 with the grid made
     * visible at the end, then the chained flipInCards turns from 90 to 0.
     */
    private fun flipForward() {
        startRotation(ZERO, 0 - NINETY, true, AnimationListener(container,
                cardGridView, scrumCardView, false, true, false, true), animationDuration,
                AccelerateInterpolator())
    }

    /**
     * The second half of flipForward. It ends with the grid visible, the card hidden and the views
     * re-enabled.
     */
    private fun flipInCards() {
        startRotation(NINETY, ZERO, false,
                AnimationListener(container, cardGridView, scrumCardView, false, true, true, false),
                animationDuration, DecelerateInterpolator())
    }

    /**
     * Turns from -90 to 0, showing the card from the start, and reports CARD_LIST_INVISIBLE when
     * done.
     */
    private fun flipBack() {
        startRotation(0 - NINETY, ZERO, false, AnimationListener(container,
                cardGridView, scrumCardView, true, false, true, false), animationDuration,
                DecelerateInterpolator())
    }

    /**
     * stateInverted makes the card visible at the end and reports CARD_LIST_INVISIBLE. showGrid
     * makes the grid visible at the end. showCard sets the start-time visibility of the grid or
     * card. chainFlip starts the second quarter turn (flipBack when stateInverted, else
     * flipInCards) and leaves the views disabled until that turn ends.
     */
    private inner class AnimationListener internal constructor(private val containerView: View, private val gridView: View, private val cardView: View, private val stateInverted: Boolean, private val showGrid: Boolean, private val showCard: Boolean, private val chainFlip: Boolean) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation) {
            // Cleared first so the chained startRotation below is not rejected by the animating
            // guard.
            animating = false
            gridView.visibility = if (showGrid) View.VISIBLE else View.INVISIBLE
            cardView.visibility = if (stateInverted) View.VISIBLE else View.INVISIBLE

            if (stateInverted) {
                if (chainFlip) {
                    flipBack()
                }
            } else {
                if (chainFlip) {
                    flipInCards()
                }
            }
            if (!chainFlip) {
                containerView.isEnabled = true
                gridView.isEnabled = true
                cardView.isEnabled = true
            }
            val state = if (stateInverted) {
                OnCardListUpdatedListener.State.CARD_LIST_INVISIBLE
            } else {
                OnCardListUpdatedListener.State.CARD_LIST_VISIBLE
            }
            cardListListener?.onCardListUpdated(state)
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        /**
         * Views are disabled for the whole rotation, so clicks and grid taps are ignored while the
         * container turns.
         */
        override fun onAnimationStart(animation: Animation) {
            containerView.isEnabled = false
            gridView.isEnabled = false
            cardView.isEnabled = false
            if (showGrid) {
                gridView.visibility = if (showCard) View.VISIBLE else View.INVISIBLE
            }
            if (stateInverted) {
                cardView.visibility = if (showCard) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Swaps the grid to the selected deck when it differs and no helper animation is running. With
     * refresh and a visible grid, it fades the grid out and leaves the swap to helper.ToggleCards
     * as the fade's listener; otherwise it swaps at once. The screen view is logged on every call,
     * even when the deck is unchanged.
     */
    fun updateDeck(refresh: Boolean) {
        val deck: ScrumCardDeck = App.instance.scrumCardManager.getSelectedDeck()
        val context = context
        if (context != null) {
            val view = cardGridView
            val adapter: CardGridAdapter? = cardGridAdapter
            if (adapter != null) {
                if (!helper.animating && adapter.scrumCardDeck != deck) {
                    if (view.visibility == View.VISIBLE && refresh) {
                        // The grid stays disabled from the start of the fade, so no item click
                        // lands on the outgoing deck.
                        view.isEnabled = false
                        val fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
                        val controller = LayoutAnimationController(fadeOut)
                        controller.delay = 0.0f
                        controller.order = LayoutAnimationController.ORDER_NORMAL
                        val animation = controller.animation
                        animation.setAnimationListener(helper.ToggleCards(context, deck, view, adapter))
                        view.startAnimation(animation)
                    } else {
                        adapter.scrumCardDeck = deck
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        if (refresh) {
            refreshNeeded = true
        }
        AnalyticsManager.logScreenViewWithSuffix(Screen.CARD_LIST, deck.gaTitle)
    }

    /**
     * The panel shows only when the current user's rooms contain the current room. With the users
     * list open, a due refresh or an empty list triggers a server reload, so an empty room reloads
     * on every call; otherwise the cached users are redrawn.
     */
    fun updateOnlineRoomView() {
        val user = roomManager.currentUser
        val room = roomManager.currentRoom
        if (user != null && room != null && user.rooms?.contains(room) == true) {
            onlineRoomContainer.visibility = View.VISIBLE
            onlineRoomNameText.text = room.name
            val checked = onlineRoomUsersToggle.isChecked
            onlineRoomUsersContainer.visibility = if (checked) View.VISIBLE else View.GONE
            val toggleImage = if (checked) R.drawable.ic_action_baselines else R.drawable.cards
            onlineRoomUsersToggleImage.setImageResource(toggleImage)
            if (checked && (refreshNeeded || usersAdapter.users.size == 0)) {
                // Cleared before the request, so a failed load is not retried until the flag is
                // set again or the list is empty.
                refreshNeeded = false
                usersSwipeContainer.isRefreshing = false
                updateUserList()
                roomManager.loadRoomUsers(RoomUsersRefreshCallback(this, usersSwipeContainer))
            } else {
                updateUserList()
            }
        } else {
            onlineRoomContainer.visibility = View.GONE
            onlineRoomUsersContainer.visibility = View.GONE
        }
    }

    /**
     * Told after each turn ends whether the grid or the large card is now showing.
     */
    interface OnCardListUpdatedListener {

        fun onCardListUpdated(state: State)

        enum class State {

            CARD_LIST_VISIBLE,
            CARD_LIST_INVISIBLE

        }
    }

    /**
     * A swipe on a user row scrolls the row's content sideways instead of removing the row. The
     * 0.99 threshold and an escape velocity of Int.MAX_VALUE keep ItemTouchHelper from treating
     * the swipe as done, onSwiped does nothing, and onChildDraw scrolls the item by hand without
     * calling super.
     */
    private val swipeTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        private var startScrollX: Int = 0
        private var lastScrollX: Int = 0
        private var startDx: Float = 0.toFloat()
        private var dragStarted: Boolean = false

        // After a gesture, a row scrolled to or beyond the maximum snaps to it, and a negative
        // scroll snaps to 0; positions in between are left as they are.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val itemView = viewHolder.itemView
            val currentX = itemView.scrollX
            val maxOffset = swipeMaxOffset
            if (currentX >= maxOffset) {
                itemView.scrollTo(maxOffset, 0)
            } else if (itemView.scrollX < 0) {
                itemView.scrollTo(0, 0)
            }
        }

        // Allows horizontal swipes only; the drag flags are 0.
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            return 0.99f
        }

        override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
            return Integer.MAX_VALUE.toFloat()
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val room = roomManager.currentRoom
            val currentUser = roomManager.currentUser
            if (room == null || currentUser == null) {
                return
            }
            // Only the room owner may swipe other users' rows
            if (currentUser.id != room.ownerId) {
                return
            }
            // The owner's own row stays fixed.
            val position = viewHolder.bindingAdapterPosition
            val user = usersAdapter.users[position]
            if (user == null) {
                return
            } else if (user.id == room.ownerId) {
                return
            }
            val itemView = viewHolder.itemView
            // A dX of 0 marks the start of a gesture, so the row's current scroll becomes the base
            // that the drag is added to.
            if (dX == 0.0f) {
                startScrollX = itemView.scrollX
                dragStarted = true
            }

            if (isCurrentlyActive) {
                // Dragging left gives a negative dX and a larger scroll. From a base of 0 with a
                // 120 px maximum, dX -60 scrolls the row to 60, and dX -200 stops it at 120.
                val newX = startScrollX + -dX
                val finalX: Float
                val maxOffset = swipeMaxOffset.toFloat()
                if (newX >= maxOffset) {
                    finalX = maxOffset
                } else if (newX < 0) {
                    finalX = 0.0f
                } else {
                    finalX = newX
                }
                itemView.scrollTo(finalX.toInt(), 0)
            } else {
                // After release, scroll back proportionally to the remaining offset
                if (dragStarted) {
                    dragStarted = false
                    lastScrollX = itemView.scrollX
                    startDx = dX
                }
                // Rows that are already fully open stay open. Example: released at scroll 60 with
                // dX -60, a later frame with dX -30 scrolls to 60 * -30 / -60 = 30, reaching 0 as
                // ItemTouchHelper animates dX back to 0.
                if (itemView.scrollX < swipeMaxOffset) {
                    itemView.scrollTo((lastScrollX * dX / startDx).toInt(), 0)
                }
            }
        }

    })

    companion object {

        // Each turn between grid and card is two quarter turns of NINETY degrees, and
        // STATE_FIRST_TIME is the saved-state key for firstTime.
        private val ZERO = 0.0f
        private val NINETY = 90.0f
        private val STATE_FIRST_TIME = "STATE_FIRST_TIME"
    }
}
