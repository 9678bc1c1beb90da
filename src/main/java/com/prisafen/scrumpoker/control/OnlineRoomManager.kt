/*
 * Keeps the app's online session with a REST API through Retrofit: Google sign-in gives an ID
 * token that is traded for a user and an API token, and rooms are then created, joined, left,
 * deleted and listed, members loaded or kicked, and card values set. Every request first moves
 * `state` to a LOADING_ value through setState and returns it to READY in its callbacks, so
 * listeners hear each change. Answers change the shared fields currentUser, currentRoom and
 * roomUsers. Sign-out runs in a fixed order: the server-side room leave, then the Google client
 * sign-out, then local clearing. Several flows refresh everything by calling restoreSignIn again.
 */
package com.prisafen.scrumpoker.control

import android.content.Context
import android.content.Intent
import android.util.Log

import prisafen.android.scrum.poker.R

import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.ApiAuthenticateRequest
import com.prisafen.scrumpoker.domain.ApiRoomCreateRequest
import com.prisafen.scrumpoker.domain.ApiRoomJoinRequest
import com.prisafen.scrumpoker.domain.ApiRoomKickRequest
import com.prisafen.scrumpoker.domain.ApiRoomLeaveRequest
import com.prisafen.scrumpoker.domain.ApiSetCardValueRequest
import com.prisafen.scrumpoker.domain.AppApi
import com.prisafen.scrumpoker.domain.Room
import com.prisafen.scrumpoker.domain.ScrumCard
import com.prisafen.scrumpoker.domain.User
import com.prisafen.scrumpoker.helper.StorageHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.HttpUrl.Companion.toHttpUrl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The context reads resource strings, backs Google sign-in and is passed to StorageHelper for the
 * API token.
 */
class OnlineRoomManager(private val context: Context) {

    //region servers

    private val api: AppApi

    //endregion

    //region data

    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Set only through setCurrentRoom, which also keeps roomUsers in step with it.
     */
    var currentRoom: Room? = null
        private set
    /**
     * Replaced by sign-in, restoreSignIn and the leave answer in signOut, and set to null once the
     * Google sign-out completes.
     */
    var currentUser: User? = null
        private set
    /**
     * The same list object is kept for the manager's whole life and only cleared and refilled, so
     * a list handed out by getRoomUsers stays current.
     */
    private val roomUsers = ArrayList<User>()

    /**
     * Changed only through setState, so listeners hear every change.
     */
    var state = State.NOT_INITIALIZED
        private set
    /**
     * Public and mutable, so callers register themselves here. Listeners are called in the order
     * they were added.
     */
    val listeners = ArrayList<OnUpdateListener>()

    //endregion

    //region run

    init {
        // The interceptor gets this manager, so each request made through `api` passes through it.
        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthHeaderInterceptor(this))
            .build()
        val gson: Gson = Gson()
        // toHttpUrl throws IllegalArgumentException when the resource is not a valid http or https
        // URL, and construction then fails.
        val baseUrl: HttpUrl = context.getString(R.string.api_base_url).toHttpUrl()

        api = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            // Answers reach the main thread; Retrofit does so by itself only where it detects Android.
            .callbackExecutor(App.instance.executorSupplier.mainThreadExecutor)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(AppApi::class.java)

        // Moves NOT_INITIALIZED to READY once `api` exists, before any request can be made.
        setState(State.READY)
        // Handed to the network executor, so it does not run inside the constructor.
        App.instance.executorSupplier.networkExecutor.execute(DeferredTask(this, 2))
    }

    //endregion

    //region get

    fun getRoomUsers() = roomUsers

    //endregion

    //region route callback

    fun setState(newState: State) {
        val oldState = this.state
        // Setting the same state twice notifies nobody. This is why setState(READY) may be called
        // freely in several callbacks on one path.
        if (oldState == newState) {
            return
        }
        this.state = newState
        // Listeners get both ends of the change, such as READY to LOADING_ROOM_LIST.
        listeners.forEach { listener -> listener.onStateChanged(oldState, newState) }
    }

    private fun setCurrentRoom(room: Room?) {
        // Computed before the assignment because it compares against the previous room. Passing
        // null, or a room equal to the current one, never triggers a reload of the member list;
        // null forgets the members of the previous room.
        val isUsingNewRoom = (room != null && room != currentRoom)
        this.currentRoom = room
        if (room == null) setRoomUsers(null)
        if (isUsingNewRoom) {
            // This callback is not null, so an empty or failed member answer also starts
            // restoreSignIn (see loadRoomUsers).
            loadRoomUsers(object : RequestCallback<List<User>> {
                override fun onSuccess(response: Response<List<User>>) {
                    val newRoomUsers = response.body()
                    setRoomUsers(newRoomUsers)
                }
                override fun onFailure(t: Throwable) {
                    setRoomUsers(null)
                }
            })
        }
    }

    private fun setRoomUsers(newRoomUsers: List<User>?) {
        // Clearing first means a null list leaves the room with no members, not the old ones.
        roomUsers.clear()
        if (newRoomUsers != null) {
            roomUsers.addAll(newRoomUsers)
        }
    }

    /**
     * Returns false when nobody is signed in, true when the user's room list is null or empty, and
     * otherwise true only if no room has the user's id as ownerId. Example: user 7 with rooms
     * owned by 3 and 7 gives false.
     */
    fun ownsNoRoom(): Boolean {
        val user = currentUser
        if (user == null) {
            return false
        } else {
            val currentUserId = user.id
            val rooms = user.rooms
            if ( rooms == null || rooms.isEmpty() ) {
                return true
            } else {
                for (room in rooms) {
                    if (currentUserId == room.ownerId) {
                        return false
                    }
                }
                return true
            }
        }
    }

    //endregion

    //region user flow

    fun getGoogleSignInClient(): GoogleSignInClient {
        // Built once and cached, so later calls share one client with the same options.
        val client = googleSignInClient
        if (client != null) {
            return client
        }
        val serverClientId = context.getString(R.string.api_server_client_id)
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(serverClientId)
            .requestServerAuthCode(serverClientId, false)
            .build()
        return GoogleSignIn.getClient(context, googleSignInOptions).also {
            googleSignInClient = it
        }
    }

    /**
     * Does nothing, and leaves `state` alone, unless there is both a last Google account with an
     * email and a stored API token. Otherwise it fetches the user and keeps that user only if the
     * server confirms the same account.
     */
    fun restoreSignIn() {
        val lastAccount: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)

        val storageToken = StorageHelper.getApiToken(context)

        if (lastAccount != null) {
            val accountEmail = lastAccount.email
            if (accountEmail != null && storageToken != null) {

                val loginCallback: RequestCallback<User> = object : RequestCallback<User> {
                    override fun onSuccess(response: Response<User>) {
                        val loginUser = response.body()
                        // The answer is accepted only with a positive id and an email equal to the
                        // Google account's. Any other answer, including an error code with a null
                        // body, signs out and then clears the stored token.
                        if (loginUser != null && loginUser.id > 0 && accountEmail == loginUser.email) {
                            // The token returned with the user replaces the stored one.
                            StorageHelper.saveApiToken(context, loginUser.apiToken)
                            currentUser = loginUser

                            listeners.forEach { listener -> listener.onUserChanged() }

                            loadRooms(object : RequestCallback<List<Room>> {
                                override fun onSuccess(response: Response<List<Room>>) {
                                    val rooms = response.body()
                                    val roomId = loginUser.currentRoomId
                                    // A negative currentRoomId leaves the current room untouched.
                                    // An id missing from the list gives null and clears the room
                                    // and its members. Example: currentRoomId 5 with rooms 3 and 5
                                    // selects room 5.
                                    if (rooms != null && roomId >= 0) {
                                        var selectedRoom: Room? = null
                                        for (room in rooms) {
                                            if (roomId == room.id) {
                                                selectedRoom = room
                                                break
                                            }
                                        }
                                        setCurrentRoom(selectedRoom)
                                        // No callback is passed, so an empty member list here does
                                        // not call restoreSignIn again.
                                        loadRoomUsers(null)
                                        listeners.forEach { listener -> listener.onUserChanged() }
                                    }
                                }

                                override fun onFailure(t: Throwable) {
                                    Log.w(TAG, t)
                                }
                            })

                        } else {
                            signOut(OnCompleteListener { StorageHelper.saveApiToken(context, null) })
                        }
                    }

                    // A network failure drops the stored token but leaves currentUser as it was.
                    override fun onFailure(t: Throwable) {
                        StorageHelper.saveApiToken(context, null)
                    }
                }

                setState(State.LOADING_GET_USER)
                api.getUser()
                    .enqueue(object : Callback<User> {
                        override fun onResponse(call: Call<User>, response: Response<User>) {
                            // READY is set before the login callback runs, so the nested loadRooms
                            // starts from READY and its own LOADING_ROOM_LIST change is heard.
                            setState(State.READY)
                            loginCallback.onSuccess(response)
                        }

                        override fun onFailure(call: Call<User>, t: Throwable) {
                            setState(State.READY)
                            loginCallback.onFailure(t)
                        }
                    })

            }
        }
    }

    /**
     * Returns silently when nobody is signed in or when ownsNoRoom is false, which means the user
     * owns a room.
     */
    fun deleteUser(
        routeCallback: RequestCallback<User>?
    ) {
        val user = currentUser ?: return
        if (!ownsNoRoom()) return

        setState(State.LOADING_USER_DELETE)

        api.deleteUser(user.id)
            .enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    // Any HTTP answer, error codes included, counts as done. The response is
                    // handed on, then signOut leaves the room, signs out of Google, clears local
                    // data and sets READY.
                    routeCallback?.onSuccess(response)
                    signOut(OnCompleteListener { })
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    setState(State.READY)
                    routeCallback?.onFailure(t)
                }
            })
    }

    /**
     * Rebuilds the Google result from the Intent extras, then sends the ID token to the API login.
     * Only an HTTP 200 signs the user in.
     */
    fun handleSignInResult(
        data: Intent?,
        routeCallback: RequestCallback<User>?,
    ) {
        val task = getSignInAccountTask(data)

        //region google Auth

        var googleAccount: GoogleSignInAccount? = null
        try {
            // getResult throws ApiException when the task holds a failure. The failure is logged,
            // state returns to READY, and routeCallback is not called.
            googleAccount = task.getResult(ApiException::class.java)
        } catch (e: ApiException) {
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
            setState(State.READY)
            return
        }

        if (googleAccount == null) {
            StorageHelper.saveApiToken(context, null)
            setState(State.READY)
            return
        }

        // Without an ID token there is nothing to send to login, so the Google session is ended.
        if (googleAccount.idToken == null) {
            signOut(null)
            return
        }

        //endregion

        //region serverStatus

        setState(State.LOADING_SIGN_IN)
        api
            .login(ApiAuthenticateRequest(googleAccount.idToken!!))
            .enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    val user: User? = response.body()
                    val status: Int = response.raw().code
                    // Only exactly 200 is accepted. Other codes sign out, but
                    // routeCallback.onSuccess still gets the response.
                    if (status == 200) {
                        // A 200 with a null body stores a null token and sets currentUser to null.
                        StorageHelper.saveApiToken(context, user?.apiToken)
                        currentUser = user

                        listeners.forEach { listener -> listener.onUserChanged() }
                    } else {
                        signOut(null)
                    }
                    setState(State.READY)
                    routeCallback?.onSuccess(response)
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    // A failed login request starts the full sign-out before the failure is
                    // reported.
                    signOut(null)
                    routeCallback?.onFailure(t)
                }
            })

        //endregion
    }

    /**
     * Leaves the current room on the server, then signs out of Google. SignOutCompleteListener
     * then clears the token, user, room and members and calls routeCallback. The Google sign-out
     * runs whether the leave request succeeds or fails.
     */
    fun signOut(
        routeCallback: OnCompleteListener<Void>?
    ) {
        val routeFailureAction: () -> Unit = {
            setState(State.READY)

            setState(State.LOADING_SIGN_OUT)
            val client = getGoogleSignInClient()
            client.signOut()
                .addOnCompleteListener(SignOutCompleteListener(routeCallback))
        }

        //region logout

        setState(State.LOADING_SIGN_OUT)

        val callback: RequestCallback<User> = object : RequestCallback<User> {
            override fun onSuccess(response: Response<User>) {
                setState(State.LOADING_SIGN_OUT)
                val client = getGoogleSignInClient()
                client.signOut()
                    .addOnCompleteListener(SignOutCompleteListener(routeCallback))
            }

            override fun onFailure(t: Throwable) {
                routeFailureAction.invoke()
            }
        }

        // Room id 0 is sent when there is no current room.
        val currentRoomId = run {
            val currentRoom = currentRoom
            if (currentRoom == null) {
                0
            } else {
                currentRoom.id
            }
        }

        val requestCall = api
            .leaveRoom( ApiRoomLeaveRequest(currentRoomId) )
        // Listeners hear LOADING_SIGN_OUT and then LOADING_ROOM_LEAVE before the request starts.
        setState(State.LOADING_ROOM_LEAVE)
        requestCall.enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                val user = response.body()
                setCurrentRoom(null)
                // On an error code the body is null, so currentUser becomes null until the Google
                // sign-out finishes clearing it anyway.
                currentUser = user

                listeners.forEach { listener -> listener.onUserChanged() }

                setState(State.READY)
                callback.onSuccess(response)
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                setState(State.READY)
                callback.onFailure(t)
            }
        })

        //endregion
    }

    //endregion

    //region room flow

    fun loadRooms(
        routeCallback: RequestCallback<List<Room>>?
    ) {
        setState(State.LOADING_ROOM_LIST)
        api
            .getRooms()
            .enqueue(object : Callback<List<Room>> {
                override fun onResponse(call: Call<List<Room>>, response: Response<List<Room>>) {
                    val rooms = response.body()
                    // Refreshes the signed-in user's room list in place, which ownsNoRoom
                    // reads. If that list is null, the loaded rooms are not stored.
                    currentUser?.rooms?.let {
                        it.clear()
                        if (rooms != null) {
                            it.addAll(rooms)
                        }
                    }

                    // READY is set before routeCallback runs, so the callback can start another
                    // request and its state change will be heard.
                    setState(State.READY)
                    routeCallback?.onSuccess(response)
                }

                override fun onFailure(call: Call<List<Room>>, t: Throwable) {
                    setState(State.READY)
                    routeCallback?.onFailure(t)
                }
            })
    }

    fun loadRoomUsers(
        routeCallback: RequestCallback<List<User>>?
    ) {
        // Without a room, or with room id 0, nothing is sent and the callback is never called.
        // getRoomUsers carries no room id, so the server picks the room.
        if (currentRoom == null || currentRoom!!.id == 0) return

        setState(State.LOADING_GET_USERS)
        api
            .getRoomUsers()
            .enqueue(object : Callback<List<User>> {
                override fun onResponse(call: Call<List<User>>, response: Response<List<User>>) {
                    val users: List<User>? = response.body()
                    // An empty or missing member list triggers a reload of the signed-in user and
                    // their current room. restoreSignIn's own reload passes no callback and
                    // restores no more, so the two never call each other endlessly.
                    if ((users == null || users.isEmpty()) && routeCallback != null) {
                        // no users in the room: reload the signed-in user
                        restoreSignIn()
                    }
                    setRoomUsers(users)

                    setState(State.READY)
                    routeCallback?.onSuccess(response)
                }

                override fun onFailure(call: Call<List<User>>, t: Throwable) {
                    setState(State.READY)
                    routeCallback?.onFailure(t)
                    // A failure, too, triggers restoreSignIn, but only when a callback was given.
                    if (routeCallback != null) restoreSignIn()
                }
            })
    }

    /**
     * A null body or a room with id 0 clears the current room. The room list is reloaded whenever
     * a body came back, even with id 0, after READY has been set.
     */
    fun createRoom(
        roomName: String,
        roomPassword: String,
        routeCallback: RequestCallback<Room>?
    ) {
        setState(State.LOADING_ROOM_CREATE)
        api
            .createRoom( ApiRoomCreateRequest(roomName, roomPassword) )
            .enqueue(object : Callback<Room> {
                override fun onResponse(call: Call<Room>, response: Response<Room>) {
                    val room: Room? = response.body()
                    if (room == null) {
                        setCurrentRoom(null)
                    } else if (room.id == 0) {
                        setCurrentRoom(null)
                    } else {
                        setCurrentRoom(room)
                    }

                    setState(State.READY)
                    routeCallback?.onSuccess(response)

                    if (room != null) {
                        loadRooms(null)
                    }
                }

                override fun onFailure(call: Call<Room>, t: Throwable) {
                    setState(State.READY)
                    routeCallback?.onFailure(t)
                }
            })
    }

    fun deleteRoom(
        roomId: Int,
        routeCallback: RequestCallback<List<Room>>?
    ) {
        // Any HTTP answer to the delete, error codes included, leads to a reload of the room list.
        val requestCall = api
            .deleteRoom(roomId)
        setState(State.LOADING_ROOM_DELETE)
        requestCall.enqueue(object : Callback<Room> {
            override fun onResponse(call: Call<Room>, response: Response<Room>) {
                loadRooms(object : RequestCallback<List<Room>> {
                    override fun onSuccess(response: Response<List<Room>>) {
                        // The user is then refreshed through restoreSignIn. routeCallback receives
                        // the room-list response, not the delete response.
                        restoreSignIn()
                        setState(State.READY)
                        routeCallback?.onSuccess(response)
                    }

                    override fun onFailure(t: Throwable) {
                        setState(State.READY)
                        // A failed reload is reported as a failure even though the delete answer
                        // arrived.
                        routeCallback?.onFailure(t)
                    }
                })
            }

            override fun onFailure(call: Call<Room>, t: Throwable) {
                setState(State.READY)
                routeCallback?.onFailure(t)
            }
        })
    }

    /**
     * A null body clears the room. A returned room is not set here: restoreSignIn selects it later
     * from the user's currentRoomId.
     */
    fun joinRoom(
        roomId: String,
        roomPassword: String?,
        routeCallback: RequestCallback<Room>?
    ) {
        setState(State.LOADING_ROOM_JOIN)
        api
            .joinRoom( ApiRoomJoinRequest(roomId, roomPassword) )
            .enqueue(object : Callback<Room> {
                override fun onResponse(call: Call<Room>, response: Response<Room>) {
                    val room = response.body()
                    if (room == null) {
                        setCurrentRoom(null)
                    }

                    // reload the signed-in user
                    restoreSignIn()

                    setState(State.READY)
                    routeCallback?.onSuccess(response)
                }

                override fun onFailure(call: Call<Room>, t: Throwable) {
                    setState(State.READY)
                    routeCallback?.onFailure(t)
                }
            })
    }

    fun kickUser(
        kickedUserId: Int,
        routeCallback: RequestCallback<List<User>>?
    ) {
        if (currentRoom == null || currentRoom!!.id == 0) return

        setState(State.LOADING_KICK_USER)
        api
            .kickUser(ApiRoomKickRequest(kickedUserId))
            .enqueue(object : Callback<List<User>> {
                override fun onResponse(call: Call<List<User>>, response: Response<List<User>>) {
                    val users: List<User>? = response.body()
                    // The member list in the answer replaces the old one. A null body, as on an
                    // error code, leaves the room with no members.
                    setRoomUsers(users)

                    setState(State.READY)
                    routeCallback?.onSuccess(response)
                }

                override fun onFailure(call: Call<List<User>>, t: Throwable) {
                    setState(State.READY)
                    routeCallback?.onFailure(t)
                }
            })
    }

    fun setCardValue(
        card: ScrumCard?,
    ) {
        val currentRoom = currentRoom
        // Returns without a request, state change or callback when no room is set or its id is 0.
        if (currentRoom == null || currentRoom.id == 0) return

        setState(State.LOADING_SET_CARD_VALUE)
        // A null card sends a null value, which the server may take as clearing the choice.
        val value = if (card == null) {
            null
        } else {
            card.text
        }
        api
            .setCardValue(ApiSetCardValueRequest(value))
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val currentCardValue = response.body()
                    // The value the server returns is stored on the user, not the one sent. A
                    // failed request leaves the old value in place.
                    currentUser?.currentCardValue = currentCardValue

                    setState(State.READY)
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    setState(State.READY)
                }
            })
    }


    //endregion

    companion object {

        //region fields

        private val TAG = OnlineRoomManager::class.java.simpleName

        //endregion

        //region utils

        private fun getSignInAccountTask(data: Intent?): Task<GoogleSignInAccount> {
            // A missing Intent becomes a failed task with an internal-error status.
            if (data == null) {
                return Tasks.forException(ApiExceptionUtil.fromStatus(Status.RESULT_INTERNAL_ERROR))
            }
            // The status and account are read from the Intent under the keys "googleSignInStatus"
            // and "googleSignInAccount".
            val googleAccountStatus =
                data.getParcelableExtra<Status>("googleSignInStatus")
            val googleAccount: GoogleSignInAccount? =
                data.getParcelableExtra("googleSignInAccount")

            // If an account is present, it is wrapped as a success result and returned as a
            // completed task. Otherwise the carried status, or an internal error when there is
            // none, becomes an ApiException.
            if (googleAccount != null) {
                val googleResult = GoogleSignInResult(googleAccount, Status.RESULT_SUCCESS)
                val status = googleResult.status
                val account = googleResult.signInAccount
                return if (status.isSuccess && account != null) {
                    Tasks.forResult(account)
                } else {
                    Tasks.forException(ApiExceptionUtil.fromStatus(status))
                }
            } else {
                val status: Status = googleAccountStatus ?: Status.RESULT_INTERNAL_ERROR
                return Tasks.forException(ApiExceptionUtil.fromStatus(status))
            }
        }

        //endregion

    }

    /**
     * Runs once the Google client has signed out: the token, user, room and members are
     * forgotten, and the result is handed on.
     */
    private inner class SignOutCompleteListener(
        private val routeCallback: OnCompleteListener<Void>?
    ) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            // Local data is cleared before READY and onUserChanged, so listeners read the
            // signed-out values. Only then does the caller get the task.
            StorageHelper.saveApiToken(context, null)
            currentUser = null
            setCurrentRoom(null)
            setState(State.READY)
            listeners.forEach { listener -> listener.onUserChanged() }
            routeCallback?.onComplete(task)
        }
    }

    //region interfaces

    enum class State {
        /**
         * Held only until the constructor sets READY. Each LOADING_ value names the request in
         * flight.
         */
        NOT_INITIALIZED,
        READY,
        LOADING_SIGN_IN,
        LOADING_SIGN_OUT,
        LOADING_ROOM_CREATE,
        LOADING_ROOM_JOIN,
        LOADING_ROOM_LEAVE,
        LOADING_SET_CARD_VALUE,
        LOADING_GET_USER,
        LOADING_GET_USERS,
        LOADING_ROOM_LIST,
        LOADING_KICK_USER,
        LOADING_ROOM_DELETE,
        LOADING_USER_DELETE
    }

    /**
     * onSuccess covers any HTTP response, error codes included, and its body may be null.
     */
    interface RequestCallback<T> {
        fun onSuccess(response: Response<T>)
        /**
         * Called on a network failure or when the request or response could not be processed,
         * never for an HTTP error code.
         */
        fun onFailure(t: Throwable)
    }

    interface OnUpdateListener {
        /**
         * Called for every change made through setState, with the state before and after.
         */
        fun onStateChanged(previousState: State, newState: State)
        /**
         * Called after currentUser or the selected room changes: on sign-in, restore, room leave
         * and sign-out.
         */
        fun onUserChanged()
    }

    //endregion

}
