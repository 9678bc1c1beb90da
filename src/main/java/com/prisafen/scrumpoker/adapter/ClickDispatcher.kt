package com.prisafen.scrumpoker.adapter

import android.view.View
import com.prisafen.scrumpoker.domain.Room
import com.google.android.material.datepicker.MaterialDatePicker

// The type selects the action: 0 room item click, 1 user kick, otherwise date picker input mode toggle.
class ClickDispatcher(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // The type must match the target. A mismatched pair throws ClassCastException on
                // click.
                val holder: RoomListRecyclerViewAdapter.MyViewHolder = target as RoomListRecyclerViewAdapter.MyViewHolder
                val room: Room? = holder.room
                // A row with no room bound ignores the click.
                if (room == null) return
                val listener: RoomListRecyclerViewAdapter.OnItemClickListener? = holder.listener
                // Type 0 reports onRoomDelete for the bound room.
                listener?.onRoomDelete(room)
            }

            1 -> {
                val holder: UserListRecyclerViewAdapter.MyViewHolder = target as UserListRecyclerViewAdapter.MyViewHolder
                val listener: UserListRecyclerViewAdapter.Listener? = holder.kickListener
                // This reads the holder's user at click time, so it follows rebinding.
                listener?.onUserKicked(holder.user)
            }

            else -> {
                // Any type other than 0 or 1 expects a MaterialDatePicker target.
                val picker: MaterialDatePicker<*> = target as MaterialDatePicker<*>
                picker.i1.isEnabled = picker.y0().v0()
                picker.g1.toggle()
                picker.V0 = if (picker.V0 == MaterialDatePicker.INPUT_MODE_TEXT) MaterialDatePicker.INPUT_MODE_CALENDAR else MaterialDatePicker.INPUT_MODE_TEXT
                picker.C0(picker.g1)
                picker.B0()
            }
        }
    }
}
