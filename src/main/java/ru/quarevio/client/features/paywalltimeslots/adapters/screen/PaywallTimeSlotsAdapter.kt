/*
 * Shows the time slots screen as a list whose rows are built in code rather than inflated.
 * getItemViewType casts each item to PaywallTimeSlotsItem for its view type, and
 * onCreateViewHolder picks a progress bar, a text view or a horizontal chip row from that type.
 * onBindViewHolder fills the subtitle text or rebuilds the chips. A chip tap hands the value at
 * that index to the callbacks. Because DiffUtil matches rows by item type, each type works as one
 * row.
 */
package ru.quarevio.client.features.paywalltimeslots.adapters.screen

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.PaywallTimeSlotsCallbacks
import ru.quarevio.client.R
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsDatesItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsSubtitleItem
import ru.quarevio.client.features.paywalltimeslots.adapters.screen.items.PaywallTimeSlotsTimesItem

/** The time slots screen's rows: the note, a row of days, a row of the chosen day's times, or a progress. */
class PaywallTimeSlotsAdapter(private val callbacks: PaywallTimeSlotsCallbacks) :
    ListAdapter<Any, RecyclerView.ViewHolder>(SameContent) {

    /**
     * Any item that is not a PaywallTimeSlotsItem throws ClassCastException here.
     */
    override fun getItemViewType(position: Int) = (getItem(position) as PaywallTimeSlotsItem).itemType.viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = when (PaywallTimeSlotsItem.ItemType.fromViewType(viewType)) {
            PaywallTimeSlotsItem.ItemType.LOADING -> ProgressBar(context)
            // DATES, TIME_SLOTS and any other type fall to the scroll view, whose single
            // LinearLayout child is where fill puts the chips.
            PaywallTimeSlotsItem.ItemType.TITLE, PaywallTimeSlotsItem.ItemType.SUBTITLE -> TextView(context)
            else -> HorizontalScrollView(context).apply { addView(LinearLayout(context)) }
        }
        // Padding is in pixels, 24 on every side, with no density scaling.
        view.setPadding(PADDING, PADDING, PADDING, PADDING)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Items of other classes, such as the loading item, match no branch and bind nothing.
        when (val item = getItem(position)) {
            is PaywallTimeSlotsSubtitleItem -> (holder.itemView as TextView).text = item.text
            is PaywallTimeSlotsDatesItem -> holder.fill(item.dates.map { it.toString("d MMM, EEE") }, item.dates.indexOf(item.selected)) {
                // Maps the tapped index back to the DateTime, not the formatted label.
                callbacks.onDateSelected(item.dates[it])
            }
            is PaywallTimeSlotsTimesItem -> holder.fill(item.times, item.times.indexOf(item.selected)) {
                callbacks.onTimeSelected(item.times[it])
            }
        }
    }

    /** One chip a value, the chosen one selected. */
    private fun RecyclerView.ViewHolder.fill(labels: List<String>, selected: Int, onClick: (Int) -> Unit) {
        val row = (itemView as ViewGroup).getChildAt(0) as LinearLayout
        // Holders are recycled, so old chips are cleared first; without this each bind would
        // append another full set.
        row.removeAllViews()
        labels.forEachIndexed { index, label ->
            row.addView(TextView(row.context).apply {
                text = label
                // Only the chip at selected is marked; -1 marks none.
                isSelected = index == selected
                setBackgroundResource(R.drawable.wizard_time_slot_old_bg)
                setPadding(PADDING, PADDING, PADDING, PADDING)
                // Each chip gets a 24 px gap at its end.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = PADDING }
                setOnClickListener { onClick(index) }
            })
        }
    }

    private object SameContent : DiffUtil.ItemCallback<Any>() {
        /**
         * Items count as the same row when their type matches, so a new dates list updates the
         * existing dates row instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any) =
            (oldItem as PaywallTimeSlotsItem).itemType == (newItem as PaywallTimeSlotsItem).itemType

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
    }

    private companion object {
        const val PADDING = 24
    }
}
