/*
 * Ends a pull-to-refresh or automatic reload of room users. On success it re-renders the
 * fragment's user list from the room manager, and on either outcome it hides the refresh spinner.
 */
package com.prisafen.scrumpoker.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prisafen.scrumpoker.control.OnlineRoomManager
import com.prisafen.scrumpoker.domain.User
import retrofit2.Response

class RoomUsersRefreshCallback(private val fragment: CardListFragment,
                               private val refreshLayout: SwipeRefreshLayout
) : OnlineRoomManager.RequestCallback<List<User>> {

    override fun onFailure(t: Throwable) {
        refreshLayout.isRefreshing = false
    }

    override fun onSuccess(response: Response<List<User>>) {
        fragment.updateUserList()
        refreshLayout.isRefreshing = false
    }
}
