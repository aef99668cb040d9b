package ru.quarevio

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.client.R

/**
 * The calendar's pages, a month each: its days in weeks from Monday, the picked ones marked. A tap
 * on a day that can be picked tells the listener its index, its month's and whether it is now
 * picked.
 */
class MonthsAdapter : RecyclerView.Adapter<MonthsAdapter.MonthHolder>() {
    val items: MutableList<CalendarMonth> = ArrayList()

    var listenerRef: WeakReference<DaySelection.Listener>? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
        val grid = GridLayout(parent.context).apply {
            columnCount = DAYS_IN_WEEK
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return MonthHolder(grid)
    }

    override fun onBindViewHolder(holder: MonthHolder, position: Int) {
        val month = items[position]
        val grid = holder.grid
        grid.removeAllViews()
        val width = grid.resources.displayMetrics.widthPixels / DAYS_IN_WEEK
        // Monday is the first column: the month's first day is shifted by its weekday.
        repeat(month.date.dayOfWeek - 1) { grid.addView(TextView(grid.context), width, width) }
        for (day in 0 until month.date.dayOfMonth().maximumValue) {
            val selected = day in month.selectedDays
            val enabled = day >= month.firstEnabledDay
            val view = TextView(grid.context).apply {
                text = (day + 1).toString()
                gravity = Gravity.CENTER
                isEnabled = enabled
                isSelected = selected
                setTypeface(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
                setTextColor(ContextCompat.getColor(context, if (selected) R.color.wizard_white else R.color.wizard_text_dark))
                if (selected) setBackgroundColor(ContextCompat.getColor(context, R.color.wizard_red))
                alpha = if (enabled) 1f else 0.4f
                setOnClickListener {
                    listenerRef?.get()?.onDaySelectionChanged(day, holder.bindingAdapterPosition, !selected)
                }
            }
            grid.addView(view, width, width)
        }
    }

    class MonthHolder(val grid: GridLayout) : RecyclerView.ViewHolder(grid)

    private companion object {
        const val DAYS_IN_WEEK = 7
    }
}
