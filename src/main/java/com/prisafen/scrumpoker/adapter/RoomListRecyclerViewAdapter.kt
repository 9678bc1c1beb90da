/*
 * Keeps a name-sorted copy of the rooms for a RecyclerView and passes row taps and delete taps to
 * one listener. updateData sorts the incoming list, takes a snapshot of the old contents, replaces
 * the backing list and lets DiffUtil work out and send item-level changes instead of a full
 * refresh. Each view holder keeps the room it was last bound to, and that room is what both click
 * callbacks report. The host marker on a row depends on the online room manager's current user at
 * bind time.
 */
package com.prisafen.scrumpoker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.Room
import com.prisafen.scrumpoker.utils.Utilities
import java.util.Collections

/**
 * [RecyclerView.Adapter] class for the list of rooms
 */
class RoomListRecyclerViewAdapter(
    private val mOnItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<RoomListRecyclerViewAdapter.MyViewHolder>() {

    /**
     * Rooms are ordered by Utilities.RoomNameComparator before they enter the list.
     */
    private val roomNameComparator = Utilities.RoomNameComparator()
    internal val rooms: ArrayList<Room>

    init {
        rooms = ArrayList()
    }

    override fun getItemCount(): Int {
        return rooms.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val room = rooms[position]
        holder.setRoom(room)
        holder.roomNameView!!.text = room.name
        val me = App.instance.onlineRoomManager.currentUser
        // The host marker appears only when a current user exists and owns the room.
        val amIHost = me != null && room.ownerId == me.id
        holder.hostIndicator!!.visibility = if (amIHost) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.li_room, parent, false)
        val listener = mOnItemClickListener
        val holder = MyViewHolder(v, listener)
        holder.roomNameView = v.findViewById(R.id.room_name)
        holder.hostIndicator = v.findViewById(R.id.host_indicator)
        return holder
    }

    fun updateData(rooms: List<Room>?) {

        if (rooms != null) {
            // The caller's list is sorted in place, so it must be mutable, and the caller sees it
            // reordered.
            Collections.sort(rooms, roomNameComparator)
        }

        // A snapshot is taken because this.rooms is cleared next, and the diff callback has to
        // compare the old contents with the new.
        val oldRooms = ArrayList<Room>()
        oldRooms.addAll(this.rooms)
        this.rooms.clear()
        if (rooms != null && !rooms.isEmpty()) {
            this.rooms.addAll(rooms)
        }

        // Passing false skips move detection, so a room whose position changes is sent as a
        // removal plus an insertion.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return oldRooms.size
            }

            override fun getNewListSize(): Int {
                return this@RoomListRecyclerViewAdapter.rooms.size
            }

            // Rooms count as the same item when their names match, with a null name treated as
            // empty, so two unnamed rooms are matched as one.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val ru = oldRooms[oldItemPosition]
                val other = this@RoomListRecyclerViewAdapter.rooms.get(newItemPosition)
                val ruName = if (ru.name == null) "" else ru.name
                val otherName = if (other.name == null) "" else other.name
                return ruName == otherName
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val ru = oldRooms[oldItemPosition]
                val other = this@RoomListRecyclerViewAdapter.rooms.get(newItemPosition)
                // A matched room is rebound only when Room equality reports a difference.
                return ru == other
            }

        }, false)

        // The updates are sent after the backing list is replaced, so the rebinds that follow read
        // the new rooms.
        diffResult.dispatchUpdatesTo(this)
    }

    interface OnItemClickListener {

        fun onRoomClick(room: Room?)

        fun onRoomDelete(room: Room?)
    }

    class MyViewHolder(
        view: View,
        internal val listener: OnItemClickListener?
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var roomNameView: TextView? = null
        var hostIndicator: ImageView? = null
        internal var room: Room? = null

        /**
         * Both listeners read room when the click happens, so they report the room bound last, or
         * null before the first bind.
         */
        init {
            val deleteView = view.findViewById<TextView>(R.id.room_delete_text_view)
            view.setOnClickListener(this)
            deleteView.setOnClickListener { listener?.onRoomDelete(room) }
        }

        override fun onClick(v: View) {
            if (listener != null) listener.onRoomClick(room)
        }

        fun setRoom(room: Room) {
            this.room = room
        }
    }
}
