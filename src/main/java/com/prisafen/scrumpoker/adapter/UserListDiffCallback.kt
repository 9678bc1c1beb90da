/*
 * Tells DiffUtil how an old and a new user list differ: two users are the same item when they are
 * equal, and an item is unchanged when its name and current card value both match.
 */
package com.prisafen.scrumpoker.adapter

import androidx.recyclerview.widget.DiffUtil
import com.prisafen.scrumpoker.domain.User

class UserListDiffCallback(
    private val oldListSize: Int,
    private val newListSize: Int,
    private val oldList: List<User>,
    private val newList: List<User>
): DiffUtil.Callback() {

    override fun getOldListSize(): Int { return oldListSize }

    override fun getNewListSize(): Int { return newListSize  }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newList[newItemPosition]
        val oldItem = oldList[oldItemPosition]
        // Null and empty compare equal here, so that change causes no row update.
        var result = (newItem.name ?: "") == (oldItem.name ?: "")
        result = result and ((newItem.currentCardValue ?: "") == (oldItem.currentCardValue ?: ""))
        return result
    }
}
