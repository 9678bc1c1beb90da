/*
 * After a kick request finishes, whether it succeeds or fails, redraws the fragment's online room
 * panel, which re-renders the user list from the room manager's current data.
 */
package com.prisafen.scrumpoker.fragment

import com.prisafen.scrumpoker.control.OnlineRoomManager
import com.prisafen.scrumpoker.domain.User
import retrofit2.Response

class UserUpdateCallback(private val fragment: CardListFragment) : OnlineRoomManager.RequestCallback<List<User>> {

    override fun onFailure(t: Throwable) {
        fragment.updateOnlineRoomView()
    }

    override fun onSuccess(response: Response<List<User>>) {
        fragment.updateOnlineRoomView()
    }

}
