/*
 * Runs an online-rooms screen: Google sign-in, then a form to create or join a room by name and
 * password, or a swipeable list of the signed-in user's rooms. The shared OnlineRoomManager from
 * App holds the user, the loading state and all network calls. The fragment adds itself to the
 * manager's listeners in onCreateView, removes itself in onDestroyView, and redraws every control
 * through updateViews when state or user changes. Create and join both validate input with
 * readRoomInput, call the manager with a callback, and on a returned room set roomJoined and press
 * back once. A Handler-driven runnable writes a burst of random names, and a custom
 * ItemTouchHelper callback slides owned rows sideways by up to one row height.
 */
package com.prisafen.scrumpoker.fragment

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.activity.SettingsActivity
import com.prisafen.scrumpoker.adapter.RoomListRecyclerViewAdapter
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.control.AnalyticsManager
import com.prisafen.scrumpoker.control.OnlineRoomManager
import com.prisafen.scrumpoker.domain.Room
import com.prisafen.scrumpoker.domain.User
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.utils.PhilosopherUtil
import com.prisafen.scrumpoker.utils.Utilities
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.SignInButton
import com.google.android.material.textfield.TextInputEditText
import retrofit2.Response
import java.util.Random

class OnlineRoomFragment :
    Fragment(),
    View.OnClickListener,
    OnlineRoomManager.OnUpdateListener,
    SwipeRefreshLayout.OnRefreshListener,
    RoomListRecyclerViewAdapter.OnItemClickListener {

    /**
     * Receives the result of the sign-in activity that onClick starts with request code 100 and
     * passes the returned intent to the manager. Only failures get handling here, as a toast plus
     * a warning log; onSuccess is left empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == 100) {
            roomManager.handleSignInResult(intent, object : OnlineRoomManager.RequestCallback<User> {
                override fun onFailure(e: Throwable) {
                    // The callback may arrive after the fragment is detached. With no context it
                    // returns early, which skips the log line as well as the toast.
                    val context = this@OnlineRoomFragment.context ?: return
                    Toast.makeText(
                        context,
                        e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.w("OnlineRoomFragment", e)
                }

                override fun onSuccess(response: Response<User>) {
                }
            })
        }
    }

    /**
     * Pixel height of one room row, read in onCreateView. The swipe callback also uses it as the
     * furthest a row may be scrolled sideways.
     */
    var listItemHeight = 0
    /**
     * Binds every lateinit view field and wires all listeners. Any method that reads those fields,
     * updateViews included, must not run before this. onViewCreated follows and does the first
     * updateViews.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_online_room, container, false)
        val context = view.context

        // getDimension returns a float pixel size and toInt truncates it, so 72.5 px becomes 72.
        listItemHeight = resources.getDimension(R.dimen.online_room_users_list_item_height)
            .toInt()
        // The fragment keeps no copy of the user, rooms or state. Every read goes to this shared
        // manager.
        roomManager = App.instance.onlineRoomManager
        googleSignInContainer = view.findViewById(R.id.google_sign_in_button_container)
        roomContainer = view.findViewById(R.id.room_container)
        loadingIndicator = view.findViewById(R.id.loading_indicator)
        roomCreateJoinContainer = view.findViewById(R.id.room_create_join_container)
        roomListContainer = view.findViewById(R.id.room_list_container)
        roomListRefreshLayout = view.findViewById(R.id.room_list_swipe_refresh_layout)
        roomListRecyclerView = view.findViewById(R.id.room_list_recycler_view)
        roomListSwitch = view.findViewById(R.id.room_list_switch)
        googleSignInButton = view.findViewById(R.id.google_sign_in_button)
        signOutButton = view.findViewById(R.id.sign_out_button)
        privacyPolicyButton = view.findViewById(R.id.privacy_policy_button)
        termsAndConditionsButton = view.findViewById(R.id.terms_and_conditions_button)
        userNameView = view.findViewById(R.id.user_name)
        userAvatarView = view.findViewById(R.id.user_avatar)
        roomNameInput = view.findViewById(R.id.room_name_input)
        roomPasswordInput = view.findViewById(R.id.room_password_input)
        randomNameImageView = view.findViewById(R.id.room_name_random_image_view)
        passwordToggleImageView = view.findViewById(R.id.room_password_toggle_visible_text_image_view)
        roomNameCounterView = view.findViewById(R.id.room_name_text_counter)
        createButton = view.findViewById(R.id.room_create_button)
        joinButton = view.findViewById(R.id.room_join_button)
        resultTextView = view.findViewById(R.id.room_action_result_text_view)

        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        roomListRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            roomListAdapter = RoomListRecyclerViewAdapter(this@OnlineRoomFragment)
            adapter = roomListAdapter
        }
        // Attaches the horizontal-slide callback defined in itemTouchHelper below.
        itemTouchHelper.attachToRecyclerView(roomListRecyclerView)
        roomListRefreshLayout.setOnRefreshListener(this)
        googleSignInButton.setOnClickListener(this)
        signOutButton.setOnClickListener(this)
        privacyPolicyButton.setOnClickListener(this)
        termsAndConditionsButton.setOnClickListener(this)
        createButton.setOnClickListener(this)
        joinButton.setOnClickListener(this)
        roomListSwitch.setOnClickListener(this)
        randomNameImageView.setOnClickListener(this)
        passwordToggleImageView.setOnClickListener(this)
        // Registration is skipped if already present, so a recreated view does not add this
        // fragment twice. onDestroyView removes it again.
        roomManager.listeners.apply {
            if (!contains(this@OnlineRoomFragment)) {
                add(this@OnlineRoomFragment)
            }
        }
        // Keeps the name length counter in step with every edit.
        roomNameInput.addTextChangedListener(roomNameTextWatcher)
        roomPasswordInput.setOnEditorActionListener(OnlineRoomEditorActionListener(this))

        return view
    }

    /**
     * Takes this fragment off the manager's listener list before its views are destroyed.
     * onCreateView adds it back if the view is recreated.
     */
    override fun onDestroyView() {
        roomManager.listeners.apply {
            if (contains(this@OnlineRoomFragment)) {
                remove(this@OnlineRoomFragment)
            }
        }
        super.onDestroyView()
    }

    /**
     * On every resume the system bars are painted black and the adapter is refilled from the rooms
     * already cached on the user, with no network request. The screen view is then logged.
     */
    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            Utilities.setSystemBarsColor(activity, Color.BLACK)
        }
        updateRoomList()
        AnalyticsManager.logScreenView(Screen.ONLINE_ROOMS)
    }

    /**
     * Sets the initial visibility and enabled state once onCreateView has bound all fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        updateViews()
    }

    /**
     * Only the move from LOADING_SIGN_IN to READY, which follows a sign-in started in onClick,
     * gets extra work. If the user already has rooms the adapter is filled. Otherwise the list
     * switch is turned off so the form shows. Setting isChecked in code does not fire the click
     * listener, so the updateViews call at the end is what applies it.
     */
    override fun onStateChanged(
        previousState: OnlineRoomManager.State,
        currentState: OnlineRoomManager.State
    ) {
        if (previousState == OnlineRoomManager.State.LOADING_SIGN_IN &&
            currentState == OnlineRoomManager.State.READY) {
            // A null user and a null rooms list both count as having no rooms.
            val hasRooms = roomManager.currentUser?.rooms?.isNotEmpty() ?: false
            if (hasRooms) {
                updateRoomList()
            } else {
                roomListSwitch.isChecked = false
            }
        }
        updateViews()
    }

    override fun onUserChanged() {
        updateViews()
    }

    /**
     * The swipe-to-refresh gesture on the list triggers a network reload.
     */
    override fun onRefresh() {
        reloadRoomList()
    }

    /**
     * Each branch matches the clicked id against a bound view field. When the fragment has no
     * activity, no branch runs.
     */
    override fun onClick(view: View) {
        val activity = this.activity ?: return

        when (view.id) {
            googleSignInButton.id -> {
                // Because the state leaves READY here, updateViews treats the screen as loading.
                // onStateChanged later recognises the switch back to READY as the end of this
                // sign-in.
                roomManager.setState(OnlineRoomManager.State.LOADING_SIGN_IN)
                val client = roomManager.getGoogleSignInClient()
                startActivityForResult(client.signInIntent, 100)
            }
            signOutButton.id -> {
                Utilities.setSoftInputVisible(view, false)
                // Passes a null callback, so this call gives no per-request result handling.
                roomManager.signOut(null)
            }
            privacyPolicyButton.id ->
                SettingsActivity.launch(
                    activity,
                    true,
                    SettingsActivity.AutoOpen.PrivacyPolicy)
            termsAndConditionsButton.id ->
                SettingsActivity.launch(
                    activity,
                    true,
                    SettingsActivity.AutoOpen.TermsAndConditions)
            // Create flow: validate both fields, clear the previous message, hide the keyboard,
            // then request the room.
            createButton.id -> {
                val credentials: Pair<String, String> = readRoomInput() ?: return
                resultTextView.text = null
                Utilities.setSoftInputVisible(roomPasswordInput, false)
                roomManager.createRoom(
                    credentials.first,
                    credentials.second,
                    object : OnlineRoomManager.RequestCallback<Room> {
                        override fun onFailure(e: Throwable) {
                            resultTextView.setText(R.string.rooms_create_action_result_failed)
                        }

                        // The body picks the message. A null body means failure. Any nonzero id
                        // means the room was created. An id of 0 is read as an existing room: a
                        // positive ownerId equal to the user's id joins it through
                        // submitRoom(true) and leaves resId 0, so no message is shown here. For
                        // example, ownerId 5 with user 5 joins, while ownerId 5 with user 7 shows
                        // the exists-but-not-this-user text.
                        override fun onSuccess(response: Response<Room>) {
                            val room = response.body()
                            val resId = if (room == null) {
                                R.string.rooms_create_action_result_failed
                            } else if (room.id == 0) {
                                // With no user this falls back to 0, and the ownerId > 0 test can
                                // never match that.
                                val userId = roomManager.currentUser?.id ?: 0
                                val ownerId = room.ownerId
                                if (ownerId > 0 && ownerId == userId) {
                                    submitRoom(true)
                                    0
                                } else {
                                    R.string.rooms_create_action_result_room_exists_but_not_this_user
                                }
                            } else {
                                R.string.rooms_create_action_result_room_created
                            }

                            if (resId != 0) {
                                resultTextView.setText(resId)
                            }

                            // Only a positive id leaves the screen. roomJoined ensures back is
                            // pressed at most once, and through updateViews it keeps every input
                            // disabled afterwards. In the id-0 case this else branch also runs, so
                            // focus returns to the fields while the join started by submitRoom is
                            // still pending.
                            if (room != null && room.id > 0) {
                                if (!roomJoined) {
                                    roomJoined = true
                                    Utilities.setSoftInputVisible(roomPasswordInput, false)
                                    // Pressing back on the host activity is how the screen closes
                                    // after a room is created or joined.
                                    this@OnlineRoomFragment.activity?.onBackPressed()
                                }
                            } else {
                                focusInputField()
                            }
                        }
                    }
                )
            }
            joinButton.id -> {
                submitRoom(false)
            }
            // The switch flips between the form and the list. updateViews reads its new checked
            // state to pick which one is visible.
            roomListSwitch.id -> {
                updateViews()
                if (roomListSwitch.isChecked) {
                    Utilities.setSoftInputVisible(roomListSwitch, false)
                }
            }
            // removeCallbacks first, so only one run of the name runnable is ever queued. The
            // first run starts 100 ms after the tap.
            randomNameImageView.id -> {
                randomNameImageView.isEnabled = false
                handler.apply {
                    removeCallbacks(randomNameRunnable)
                    postDelayed(randomNameRunnable, 100)
                }

                // Starts the rotate animation only when none is attached, so repeated taps do not
                // restart it.
                if (randomNameImageView.animation == null) {
                    randomNameImageView.startAnimation(
                        AnimationUtils.loadAnimation(
                            randomNameImageView.context,
                            R.anim.rotate
                        )
                    )
                }
                updateViews()
            }
            passwordToggleImageView.id -> {
                // The selection is saved before inputType is reassigned and restored after it, so
                // the caret and any selected range stay in place.
                val start = roomPasswordInput.selectionStart
                val end = roomPasswordInput.selectionEnd
                val currentType = roomPasswordInput.inputType
                // The or-test holds only when every bit of VISIBLE_PASSWORD (0x90) is already set.
                // Infix and/or evaluate left to right, so each branch clears one variation and
                // then sets the other. With TYPE_CLASS_TEXT (0x1), hidden 0x81 becomes (0x81 and
                // 0x80.inv()) or 0x90 = 0x91, and hiding 0x91 gives 0x01 or 0x80 = 0x81.
                val newType = if ((currentType or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == currentType) {
                    // The password is currently visible: hide it
                    currentType and InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.inv() or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    // The password is currently hidden: show it
                    currentType and InputType.TYPE_TEXT_VARIATION_PASSWORD.inv() or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }

                roomPasswordInput.inputType = newType
                roomPasswordInput.setSelection(start, end)
                updateViews()
            }
        }
    }

    /**
     * Copies the tapped room's name into the form and closes the list; the password is left for
     * the user to type. A null room clears the name field.
     */
    override fun onRoomClick(room: Room?) {
        roomNameInput.setText(room?.name)
        roomListSwitch.isChecked = false
        updateViews()
    }

    /**
     * Focuses the name field when it is empty and the password field otherwise, then opens the
     * keyboard on that field.
     */
    fun focusInputField() {
        val name = roomNameInput.text?.toString()
        val field = if (name.isNullOrEmpty()) roomNameInput else roomPasswordInput
        field.requestFocus()
        Utilities.setSoftInputVisible(field, true)
    }

    /**
     * Joins using the typed name and password. isCreate only changes the message shown for a null
     * body: the create flow passes true after the server reported an existing room owned by this
     * user. A non-null body closes the screen at most once, through roomJoined.
     */
    fun submitRoom(isCreate: Boolean) {
        val credentials: Pair<String, String> = readRoomInput() ?: return

        resultTextView.text = null
        Utilities.setSoftInputVisible(roomPasswordInput, false)
        roomManager.joinRoom(
            credentials.first,
            credentials.second,
            object : OnlineRoomManager.RequestCallback<Room> {
                override fun onFailure(e: Throwable) {
                    resultTextView.setText(R.string.rooms_join_action_result_failed)
                }

                override fun onSuccess(response: Response<Room>) {
                    val room = response.body()
                    if (room == null) {
                        val resId = if (isCreate) {
                            R.string.rooms_create_action_result_room_exists_by_this_user
                        } else {
                            R.string.rooms_join_action_result_failed_credentials
                        }
                        resultTextView.setText(resId)
                        focusInputField()
                    } else {
                        if (!roomJoined) {
                            roomJoined = true
                            Utilities.setSoftInputVisible(roomPasswordInput, false)
                            this@OnlineRoomFragment.activity?.onBackPressed()
                        }
                    }
                }
            }
        )
    }

    /**
     * A null room or a null id returns before any request is made. Success and failure both reload
     * the list, so a row that failed to delete shows up again.
     */
    override fun onRoomDelete(room: Room?) {
        roomManager.deleteRoom(room?.id ?: return, object : OnlineRoomManager.RequestCallback<List<Room>> {
            override fun onFailure(e: Throwable) {
                reloadRoomList()
            }

            override fun onSuccess(response: Response<List<Room>>) {
                reloadRoomList()
            }
        })
    }

    /**
     * Shows the spinner and fills the adapter from cached rooms before fetching. On success the
     * adapter is refilled from roomManager.currentUser, not from the response body. On failure
     * only the spinner stops.
     */
    fun reloadRoomList() {
        // Captured once so both callbacks stop the same layout that was started.
        val refreshLayout = roomListRefreshLayout
        refreshLayout.isRefreshing = true
        updateRoomList()
        roomManager.loadRooms(object : OnlineRoomManager.RequestCallback<List<Room>> {
            override fun onFailure(e: Throwable) {
                refreshLayout.isRefreshing = false
            }

            override fun onSuccess(response: Response<List<Room>>) {
                updateRoomList()
                refreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * A missing user or a null rooms list becomes an empty list for the adapter.
     */
    fun updateRoomList() {
        val newList = roomManager.currentUser?.rooms
        roomListAdapter.updateData(newList ?: emptyList())
    }

    /**
     * Recomputes every visibility and enabled flag from scratch, using the manager's user and
     * state, the list switch, randomNameRunning and roomJoined. It can therefore be called after
     * any change, in any order.
     */
    fun updateViews() {
        val user = roomManager.currentUser
        val isSignedIn = user != null
        // Read before roomContainer's visibility is reassigned below, so it reflects what the
        // previous call left: true for the first call after signing in.
        val firstInvocation = roomContainer.visibility != View.VISIBLE
        roomContainer.visibility = if (isSignedIn) View.VISIBLE else View.GONE
        // The list opens only when the user is signed in and the switch is checked. Otherwise the
        // form shows, even while roomContainer itself is hidden.
        val isRoomListOpen = isSignedIn && roomListSwitch.isChecked
        roomCreateJoinContainer.visibility =
            if (isRoomListOpen) View.GONE else View.VISIBLE
        roomListContainer.visibility =
            if (isRoomListOpen) View.VISIBLE else View.GONE
        // Every state other than READY counts as loading.
        val isLoading = roomManager.state != OnlineRoomManager.State.READY
        if (isLoading) {
            loadingIndicator.show()
        } else {
            loadingIndicator.hide()
        }
        // One flag gates every input and button. It is false while loading, during a random-name
        // burst, and for good once a room is joined. The sign-in container also hides whenever
        // this flag is false.
        val enabled = !isLoading && !randomNameRunning && !roomJoined
        roomNameInput.isEnabled = enabled
        roomPasswordInput.isEnabled = enabled
        createButton.isEnabled = enabled
        joinButton.isEnabled = enabled
        signOutButton.isEnabled = enabled
        googleSignInButton.isEnabled = enabled
        googleSignInContainer.visibility =
            if (!enabled || isSignedIn) View.GONE else View.VISIBLE
        roomListSwitch.isEnabled = enabled
        randomNameImageView.isEnabled = enabled
        passwordToggleImageView.isEnabled = enabled

        if (isSignedIn) {
            // The !! holds because isSignedIn was derived from user != null above. Glide ties the
            // avatar request to this fragment and circle-crops the image.
            userNameView.text = user!!.name
            Glide.with(this).load(user.avatar).centerCrop().apply(RequestOptions.circleCropTransform()).into(userAvatarView)

            if (isRoomListOpen) {
                Utilities.setSoftInputVisible(roomListSwitch, false)
            } else if (firstInvocation && enabled) {
                focusInputField()
            }
            val visiblePassword = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // Parsed as (inputType and visiblePassword) == visiblePassword. The eye-off icon is shown
            // while the text is visible.
            val visible = roomPasswordInput.inputType and visiblePassword == visiblePassword
            val imgId = if (visible) R.drawable.ic_action_eye_off else R.drawable.ic_action_eye
            passwordToggleImageView.setImageResource(imgId)
        } else {
            // When signed out, the keyboard is hidden so nothing is left open over the sign-in
            // view.
            Utilities.setSoftInputVisible(roomPasswordInput, false)
        }
    }

    /**
     * Clears old errors first, so a field the user has since filled loses its stale message. trim
     * { it <= ' ' } strips spaces and control characters, so "   " counts as empty. The returned
     * pair keeps the untrimmed text, so " team " is sent with its spaces. On failure only the
     * first blank field is marked and focused.
     */
    fun readRoomInput(): Pair<String, String>? {
        roomNameInput.error = null
        roomPasswordInput.error = null
        val name = roomNameInput.text?.toString()
        val password = roomPasswordInput.text?.toString()
        if (name == null || name.trim { it <= ' ' }.isEmpty()) {
            roomNameInput.error = getString(R.string.rooms_name_input_field_error_name_empty)
            roomNameInput.requestFocus()
            return null
        }
        if (password == null || password.trim { it <= ' ' }.isEmpty()) {
            roomPasswordInput.error = getString(R.string.rooms_password_input_field_error_name_empty)
            roomPasswordInput.requestFocus()
            return null
        }
        return Pair(name, password)
    }

    /**
     * Only afterTextChanged does work. It formats the counter string with the current length and
     * 32, so five characters pass 5 and 32. An empty field clears the counter.
     */
    val roomNameTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(
            sequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable) {
            val length = editable.length
            val text = if (length > 0) {
                resources.getString(
                    R.string.rooms_name_text_counter,
                    length,
                    32
                )
            } else {
                null
            }
            roomNameCounterView.text = text
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. The name runnable
     * reposts itself through it.
     */
    val handler = Handler()
    /**
     * -1 means no burst is running. Positive values count the names still to write.
     */
    var randomNameCountdown = -1
    lateinit var randomNameImageView: ImageView
    lateinit var roomNameCounterView: TextView
    /**
     * The first run (-1) picks a count, marks the burst as running, redraws, then writes a name
     * and reposts every 100 ms. Middle runs stop without reposting if the fragment has lost its
     * context or activity, or the activity is finishing. The run that sees 0 resets and redraws
     * without writing. For a draw of 12, names are written at 12 and then 11 down to 1, so 12
     * names in total, and the thirteenth run ends the burst.
     */
    val randomNameRunnable = object : Runnable {
        override fun run() {
            when (randomNameCountdown) {
                -1 -> {
                    // nextInt(10) yields 0 to 9, so each burst writes between 10 and 19 names.
                    randomNameCountdown = Random().nextInt(10) + 10
                    randomNameRunning = true
                    updateViews()
                }
                0 -> {
                    randomNameCountdown = -1
                    randomNameRunning = false
                    updateViews()
                    return
                }
                else -> {
                    val context = this@OnlineRoomFragment.context
                    val activity = this@OnlineRoomFragment.activity
                    if (context == null || activity == null || activity.isFinishing) {
                        return
                    }
                }
            }

            randomNameCountdown--
            val newText = PhilosopherUtil.generatePhilosopherName(resources)
            roomNameInput.setText(newText)
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Permits only left and right swipes, with no drag-to-move. A 99% threshold and an escape
     * velocity of Int.MAX_VALUE make a finished swipe need a near-full drag and rule out a fling,
     * so onSwiped does nothing. Rows instead scroll their own content with scrollTo.
     */
    val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        // Runs when a gesture ends. A row scrolled exactly to listItemHeight is simply written
        // back to the same value.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val itemView = viewHolder.itemView
            // Keep the revealed width between zero and the item height
            when {
                itemView.scrollX >= listItemHeight -> {
                    itemView.scrollTo(listItemHeight, 0)
                }
                itemView.scrollX < 0 -> {
                    itemView.scrollTo(0, 0)
                }
            }
        }

        // One callback instance serves every row, so these fields carry the current gesture: the
        // scroll at its start, the scroll and dX at release, and whether a release is still to be
        // recorded.
        var startScrollX = 0
        var lastScrollX = 0
        var lastDx = 0f
        var scrollStarted = false

        // No super call, so the default translation of the item is never applied; rows move only
        // through scrollTo.
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // When no user is signed in, or the row belongs to someone else, the row does not
            // move.
            val currentUser = roomManager.currentUser ?: return
            val roomIndex = viewHolder.bindingAdapterPosition
            val room = roomListAdapter.rooms[roomIndex]
            if (currentUser.id != room.ownerId) {
                // The item is not owned by the user
                return
            }

            val itemView = viewHolder.itemView
            // A dX of 0 marks the start of a gesture. Recording the current scroll lets a row that
            // is already open keep moving from where it sits.
            if (dX == 0f) {
                startScrollX = itemView.scrollX
                scrollStarted = true
            }
            if (isCurrentlyActive) {
                // A leftward drag has negative dX. With listItemHeight 72 and a start of 0, dX
                // -100 gives 100, clamped to 72, while dX +20 gives -20, clamped to 0. An open row
                // (start 72) dragged right by 30 lands at 42.
                val distance: Float = -dX + startScrollX
                val distanceF : Float = when {
                    distance >= listItemHeight -> {
                        listItemHeight.toFloat()
                    }
                    distance < 0 -> {
                        0f
                    }
                    else -> {
                        distance
                    }
                }
                val distanceI = distanceF.toInt()
                itemView.scrollTo(distanceI, 0)
            } else {
                // After release ItemTouchHelper animates dX back toward 0. The first inactive
                // frame records scroll and dX, and later frames scale the scroll by the remaining
                // fraction. Released at scrollX 40 with dX -40, the frame at dX -20 scrolls to 40
                // * -20 / -40 = 20. A row scrolled to listItemHeight or beyond is left where it
                // is.
                if (scrollStarted) {
                    scrollStarted = false
                    lastScrollX = itemView.scrollX
                    lastDx = dX
                }

                // Check if the view's scroll position is less than the item height
                if (itemView.scrollX < listItemHeight) {
                    // Scale the scroll position at release by the remaining drag distance
                    val newScrollX: Int = (lastScrollX * dX / lastDx).toInt()
                    itemView.scrollTo(newScrollX, 0)
                }
            }
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            return 0.99f
        }

        override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
            return Int.MAX_VALUE.toFloat()
        }
    })
    /**
     * True from the first run of the name runnable until the run that sees 0.
     */
    var randomNameRunning: Boolean = false
    /**
     * Set only after a room comes back from create or join, and nothing in this class clears it.
     */
    var roomJoined: Boolean = false
    /**
     * All lateinit fields, including roomManager and roomListAdapter, are assigned in
     * onCreateView. Reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var loadingIndicator: ContentLoadingProgressBar
    lateinit var resultTextView: TextView
    lateinit var googleSignInButton: SignInButton
    lateinit var googleSignInContainer: View
    lateinit var roomContainer: View
    lateinit var roomCreateJoinContainer: View
    lateinit var signOutButton: Button
    lateinit var privacyPolicyButton: Button
    lateinit var termsAndConditionsButton: Button
    lateinit var userNameView: TextView
    lateinit var userAvatarView: ImageView
    lateinit var roomNameInput: TextInputEditText
    lateinit var passwordToggleImageView: ImageView
    lateinit var roomPasswordInput: TextInputEditText
    lateinit var createButton: Button
    lateinit var joinButton: Button
    lateinit var roomManager: OnlineRoomManager
    lateinit var roomListSwitch: SwitchCompat
    lateinit var roomListContainer: View
    lateinit var roomListRefreshLayout: SwipeRefreshLayout
    lateinit var roomListRecyclerView: RecyclerView
    lateinit var roomListAdapter: RoomListRecyclerViewAdapter
}
