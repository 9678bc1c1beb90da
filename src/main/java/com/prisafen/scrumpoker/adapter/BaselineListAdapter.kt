/*
 * Feeds a list with the stored baselines, one row per baseline showing its summary and a small
 * card built from its vote. Creating the adapter starts a load at once. loadBaselines reads every
 * baseline on the background executor and posts the result to the main-thread executor, where
 * onBaselinesLoaded replaces the backing list and tells the list view to redraw. getView reuses
 * rows through a holder kept in the row's tag, so the card theme and font are set once per
 * inflated row, while the summary and card are set on every bind.
 */
package com.prisafen.scrumpoker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.CardTheme
import com.prisafen.scrumpoker.domain.ScrumBaseline
import com.prisafen.scrumpoker.domain.ScrumCard
import com.prisafen.scrumpoker.persist.ScrumPokerDatabaseHelper
import com.prisafen.scrumpoker.thread.DefaultExecutorSupplier
import com.prisafen.scrumpoker.ui.widget.ScrumCardView

class BaselineListAdapter(
    private val context: Context,
    private val defaultExecutorSupplier: DefaultExecutorSupplier,
    private val databaseHelper: ScrumPokerDatabaseHelper
) : BaseAdapter() {

    /**
     * Backing list for the adapter. It is cleared and refilled only in onBaselinesLoaded, which
     * runs only on the main-thread executor.
     */
    private val baselines: ArrayList<ScrumBaseline>
    private val inflater: LayoutInflater

    init {
        // Both fields are set before loadBaselines runs, because its callback writes into
        // baselines.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        baselines = ArrayList()
        loadBaselines()
    }

    fun loadBaselines() {
        // Loads off the caller's thread and hands the rows to the main thread. Every call replaces
        // the whole list, so repeated calls do not add duplicates.
        defaultExecutorSupplier.backgroundExecutor.execute {
            val loaded = databaseHelper.getAllBaselines()
            defaultExecutorSupplier.mainThreadExecutor.execute { onBaselinesLoaded(loaded) }
        }

    }

    /**
     * A null or empty result still clears the list and notifies, so a list that had rows is left
     * empty.
     */
    private fun onBaselinesLoaded(baselines: List<ScrumBaseline>?) {
        this.baselines.clear()
        if (baselines != null && !baselines.isEmpty()) {
            this.baselines.addAll(baselines)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return baselines.size
    }

    override fun getItem(position: Int): Any? {
        // A position past the end gives null rather than throwing; getView then binds a null
        // summary and a null card.
        return if (position < baselines.size) {
            baselines[position]
        } else null

    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val baseline = getItem(position)
        var summary: String? = null
        var card: ScrumCard? = null

        if (baseline is ScrumBaseline) {
            summary = baseline.summary
            // A baseline with no vote gets a card built from an empty string.
            card = ScrumCard(baseline.vote ?: "")
        }

        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.baseline_list_row, parent, false)
        }

        val viewHolder: BaselineRowViewHolder
        val tag = view!!.tag
        // A null tag marks a freshly inflated row, so the theme and font are applied here only
        // once per row view.
        if (tag == null) {
            viewHolder = BaselineRowViewHolder()
            viewHolder.summaryView = view.findViewById(R.id.baseline_list_summary)
            viewHolder.scrumCardView = view.findViewById(R.id.scrum_card_view)
            val scrumCardView = viewHolder.scrumCardView
            scrumCardView?.let {
                it.applyTheme(CardTheme.createDefault(context), CardTheme.CardType.BASELINE_ROW)
                it.font = App.instance.fontManager.selectedFontResId
            }
            view.tag = viewHolder
        } else {
            viewHolder = tag as BaselineRowViewHolder
        }

        val summaryTextView = viewHolder.summaryView
        summaryTextView?.text = summary
        val cardView = viewHolder.scrumCardView
        cardView?.let {
            // card is null when getItem returned null, which clears whatever card the recycled row
            // showed.
            it.scrumCard = card
        }

        return view
    }

    class BaselineRowViewHolder {

        var summaryView: TextView? = null
        var scrumCardView: ScrumCardView? = null

    }
}
