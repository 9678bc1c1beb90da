/*
 * Forwards a row click to that row's listener; the type code chooses which holder class the target
 * is cast to and which callback runs, and any other type does nothing.
 */
package com.prisafen.scrumpoker.adapter

import android.view.View
import com.prisafen.scrumpoker.domain.Room

// The type selects the action: 0 room delete, 1 user kick.
class ClickDispatcher(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val holder: RoomListRecyclerViewAdapter.MyViewHolder = target as RoomListRecyclerViewAdapter.MyViewHolder
                val room: Room? = holder.room
                // A room holder with no room set drops the click.
                if (room == null) return
                holder.listener?.onRoomDelete(room)
            }

            1 -> {
                val holder: UserListRecyclerViewAdapter.MyViewHolder = target as UserListRecyclerViewAdapter.MyViewHolder
                holder.kickListener?.onUserKicked(holder.user)
            }
        }
    }
}
