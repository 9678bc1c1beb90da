/*
 * Supplies a deck's cards to a grid and sizes each cell so the cards fill their share of the
 * available width. The constructor works out the cell width, cell height and a scale factor from
 * resources once. getView sets that size on a card's layout params when the row view is first set
 * up, and passes the scale into the current theme on every bind. scrumCardDeck can be replaced
 * from outside, but the adapter never calls notifyDataSetChanged itself.
 */
package com.prisafen.scrumpoker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.CardTheme
import com.prisafen.scrumpoker.domain.ScrumCard
import com.prisafen.scrumpoker.domain.ScrumCardDeck
import com.prisafen.scrumpoker.ui.widget.ScrumCardView

class CardGridAdapter(
    context: Context,
    private val inflater: LayoutInflater,
    var scrumCardDeck: ScrumCardDeck,
    availableWidth: Int,
) : BaseAdapter() {

    private val cellWidth: Int
    private val cellHeight: Int
    private val cardScale: Float

    init {
        val resources = context.resources
        val numCols = resources.getInteger(R.integer.card_list_num_columns)
        val horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.card_list_spacing_horizontal)
        val paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.card_list_padding)
        // Padding and spacing are taken off one column's share. For example, a width of 1000 with
        // 4 columns, 16 of padding and 8 of spacing gives 250 - (32 + 24) = 194.
        val cellWidth = availableWidth / numCols - (paddingHorizontal * 2 + horizontalSpacing * (numCols - 1))
        val smallCardWidth = resources.getDimensionPixelSize(R.dimen.card_small_width)
        val smallCardHeight = resources.getDimensionPixelSize(R.dimen.card_small_height)
        // A cell narrower than the small card falls back to the small card's own size, so the
        // scale becomes 1.
        if (cellWidth < smallCardWidth) {
            this.cellWidth = smallCardWidth
            this.cellHeight = smallCardHeight
        } else {
            this.cellWidth = cellWidth
            // The height keeps the small card's aspect ratio using integer division. With a
            // 100x140 small card and a cell 194 wide, the height is 194 * 140 / 100 = 271.
            this.cellHeight = cellWidth * smallCardHeight / smallCardWidth
        }
        // For the same example the scale is 194 / 100 = 1.94.
        this.cardScale = this.cellWidth.toFloat() / smallCardWidth
    }

    override fun getCount(): Int {
        return scrumCardDeck.getScrumCards().size
    }

    override fun getItem(position: Int): Any {
        return scrumCardDeck.getScrumCards()[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Coffee cards report view type 1; every other card reports 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (scrumCardDeck.getScrumCards()[position].isCoffee) 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val scrumCard = getItem(position) as ScrumCard

        var view = convertView
        // A recycled view whose id is not card_small is inflated fresh instead of being reused.
        if (view == null || view.id != R.id.card_small) {
            view = inflater.inflate(R.layout.card_small, parent, false)
        }

        val viewHolder: CardViewHolder
        val tag = view!!.tag
        if (tag == null) {
            viewHolder = CardViewHolder()
            viewHolder.cardView = view.findViewById(R.id.card_small)
            val cardLayoutParams = viewHolder.cardView.layoutParams
            cardLayoutParams.width = cellWidth
            cardLayoutParams.height = cellHeight
            viewHolder.cardView.layoutParams = cardLayoutParams
            view.tag = viewHolder
        } else {
            viewHolder = tag as CardViewHolder
        }

        val cardTheme = App.instance.scrumThemeManager.getCurrentTheme()
        // The scale is set on the theme returned by the manager before applyTheme, so the card
        // draws at the cell's size.
        cardTheme.scale = cardScale
        viewHolder.cardView.applyTheme(cardTheme, CardTheme.CardType.GRID)
        viewHolder.cardView.scrumCard = scrumCard
        viewHolder.cardView.font = App.instance.fontManager.selectedFontResId

        return view
    }

    class CardViewHolder {
        lateinit var cardView: ScrumCardView
    }
}
