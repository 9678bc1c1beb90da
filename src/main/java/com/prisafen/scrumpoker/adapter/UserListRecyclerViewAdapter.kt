/*
 * Shows the users of a room as rows sorted by name, each with avatar, name, host marker and the
 * card the user has chosen. updateData replaces the list through a DiffUtil diff, and the host id
 * and card theme are set from outside before binding. A kick tap on a row goes through
 * ClickDispatcher to a per-row listener that removes the row here and then reports the user to the
 * outer listener.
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
import com.prisafen.scrumpoker.domain.CardTheme
import com.prisafen.scrumpoker.domain.ScrumCard
import com.prisafen.scrumpoker.domain.User
import com.prisafen.scrumpoker.ui.widget.ScrumCardView
import com.prisafen.scrumpoker.utils.Utilities
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class UserListRecyclerViewAdapter(private val listener: Listener?) : RecyclerView.Adapter<UserListRecyclerViewAdapter.MyViewHolder>() {

    private val nameComparator = Utilities.UserNameComparator()

    internal val users: MutableList<User> = mutableListOf()

    /**
     * The diff is computed before the stored list is cleared because the callback reads this.users
     * as the old list. It is computed against the new list in the stored (sorted) order, so its
     * positions match the rows.
     */
    fun updateData(users: List<User>) {
        val sorted = users.sortedWith(nameComparator)
        val result = DiffUtil.calculateDiff(
            UserListDiffCallback(this.users.size, sorted.size, this.users, sorted)
        )
        this.users.clear()
        this.users.addAll(sorted)
        result.dispatchUpdatesTo(this)
    }

    /**
     * 0 until setHostId runs; the row whose user id equals it shows the host marker.
     */
    private var hostId: Int = 0

    fun setHostId(id: Int) {
        hostId = id
    }

    /**
     * The first bind fills a null theme with the default one, which later binds then reuse.
     */
    private var cardTheme: CardTheme? = null

    fun setCardTheme(cardTheme: CardTheme?) {
        this.cardTheme = cardTheme
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.li_room_user, parent, false)
        val holder = MyViewHolder(view)
        holder.avatarView = view.findViewById(R.id.user_avatar)
        holder.hostIndicatorView = view.findViewById(R.id.user_host_indicator)
        holder.nameView = view.findViewById(R.id.user_name)
        holder.cardView = view.findViewById(R.id.user_card)
        val kickUserTextView: TextView = view.findViewById(R.id.user_kick_text_view)
        // Clears any horizontal scroll left on the inflated row.
        if (view.scrollX != 0) view.scrollTo(0, 0)
        // Type 1 makes the dispatcher call this holder's kickListener, which is null, so taps do
        // nothing, until onBindViewHolder sets it.
        kickUserTextView.setOnClickListener(ClickDispatcher(holder, 1))
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val user = users[position]
        holder.user = user
        // A recycled row keeps its scroll offset, so each bind resets it to the start.
        holder.itemView.scrollTo(0, 0)
        // Made anew on each bind; at tap time it reads the holder's current position, since
        // earlier removals shift rows, and does nothing without an outer listener.
        holder.kickListener = object: Listener {
            override fun onUserKicked(user: User) {
                if (listener == null) return
                val adapterPosition = holder.bindingAdapterPosition
                // A row already removed or not laid out yet has no position: the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return
                // List and notification change together so the adapter count matches what
                // RecyclerView expects.
                users.removeAt(adapterPosition)
                notifyItemRemoved(adapterPosition)
                listener.onUserKicked(user)
            }
        }
        holder.nameView.text = user.name
        holder.hostIndicatorView.visibility = if (user.id != hostId) View.GONE else View.VISIBLE
        val context = holder.avatarView.context

        // A user with no card yet shows an empty card.
        val cardValue = user.currentCardValue.orEmpty()
        if (cardTheme == null) cardTheme = CardTheme.createDefault(context)
        holder.cardView.applyTheme(cardTheme!!, CardTheme.CardType.BASELINE_ROW)
        // 0 when no font, or an unknown one, is stored.
        holder.cardView.font = App.instance.fontManager.selectedFontResId
        holder.cardView.scrumCard = ScrumCard(cardValue)
        Glide.with(context)
            .load(user.avatar)
            .centerCrop()
            .apply(RequestOptions.circleCropTransform())
            .into(holder.avatarView)
    }

    override fun getItemCount() = users.size

    class MyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var avatarView: ImageView

        lateinit var hostIndicatorView: ImageView

        lateinit var nameView: TextView

        lateinit var cardView: ScrumCardView

        internal var kickListener: Listener? = null

        lateinit var user: User
    }

    interface Listener {
        fun onUserKicked(user: User)
    }
}
