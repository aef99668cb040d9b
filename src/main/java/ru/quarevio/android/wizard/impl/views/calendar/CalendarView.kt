/*
 * Shows calendar months one page at a time in a horizontal RecyclerView with back and next arrows,
 * and keeps a set of selected dates that it reports to a CalendarModuleOutput. The init block
 * inflates the layout, builds the binding and links the arrows, the adapter and the snap helper to
 * this view. When a page settles, onSnapPositionChanged stores it in currentPosition, enables or
 * disables the arrows and sets the month header. The adapter calls onDaySelectionChanged when days
 * are tapped. updateDays must supply a non-null mode before any selection arrives.
 */
package ru.quarevio.android.wizard.impl.views.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import ru.quarevio.CalendarModuleOutput
import ru.quarevio.CalendarMonth
import ru.quarevio.DaySelection
import ru.quarevio.MonthsAdapter
import ru.quarevio.MonthsDiffCallback
import ru.quarevio.SnapPositionListener
import ru.quarevio.ViewCalendarBinding
import ru.quarevio.attachSnapHelper
import ru.quarevio.capitalizeFirst
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.inflater
import ru.quarevio.replaceWith

class CalendarView : FrameLayout, SnapPositionListener, DaySelection.Listener {

    private lateinit var binding: ViewCalendarBinding
    private val adapter = MonthsAdapter()
    private val days = ArrayList<CalendarMonth>()
    /**
     * Duplicates are detected by DateTime equality, which includes the time. Removal matches by
     * calendar date only.
     */
    private val selectedDates = LinkedHashSet<DateTime>()
    private var selectionMode: SelectionMode? = null
    /**
     * -1 means no page is known yet, so the first updateDays picks the start page from the
     * selected dates.
     */
    private var currentPosition = -1
    private var listener: CalendarModuleOutput? = null

    /**
     * Formats a stand-alone month name followed by a four-digit year in the default locale.
     */
    private val DATE_FORMAT = SimpleDateFormat("LLLL yyyy", Locale.getDefault())

    enum class SelectionMode {

        SINGLE,
        MULTIPLE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val view = inflater().inflate(R.layout.view_calendar, this, false)
        addView(view)
        // A missing id throws an exception naming the resource, so a layout mismatch fails here
        // rather than later.
        fun <T : View> requireView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val backArea = requireView<View>(R.id.calendar_back_clickable_area)
        val backIcon = requireView<ImageView>(R.id.calendar_back_icon)
        val header = requireView<LBoldTextView>(R.id.calendar_header)
        val recycler = requireView<RecyclerView>(R.id.calendar_months_recycler)
        val nextArea = requireView<View>(R.id.calendar_next_clickable_area)
        val nextIcon = requireView<ImageView>(R.id.calendar_next_icon)
        // The root of view_calendar must be a ConstraintLayout, or this cast throws.
        binding = ViewCalendarBinding(view as ConstraintLayout, backArea, backIcon, header, recycler, nextArea, nextIcon)
        backArea.setOnClickListener {
            // Moves one page back, but not past the first. currentPosition changes now, and
            // onSnapPositionChanged sets it again once scrolling settles.
            if (currentPosition > 0) {
                currentPosition--
                binding.calendarMonthsRecycler.smoothScrollToPosition(currentPosition)
            }
        }
        nextArea.setOnClickListener {
            // Moves one page forward, but not past the last adapter item.
            if (currentPosition < adapter.itemCount - 1) {
                currentPosition++
                binding.calendarMonthsRecycler.smoothScrollToPosition(currentPosition)
            }
        }
        // The adapter holds this view only weakly and calls onDaySelectionChanged on it.
        adapter.listenerRef = WeakReference(this)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Once a fling or scroll settles, the snap helper reports the centred page to
        // onSnapPositionChanged.
        recycler.attachSnapHelper(PagerSnapHelper(), this)
    }

    private fun setHeader(position: Int) {
        // A position outside the items, including -1 or any position when the list is empty,
        // leaves the header unchanged.
        val month = position.takeIf { it >= 0 && it < adapter.items.size }?.let { adapter.items[it] } ?: return
        val s = DATE_FORMAT.format(month.date.toDate())
        val header = s.capitalizeFirst()
        binding.calendarHeader.text = header
    }

    override fun onDaySelectionChanged(dayIndex: Int, monthIndex: Int, select: Boolean) {
        // days mirrors adapter.items. A monthIndex outside it is ignored.
        val month = days.getOrNull(monthIndex) ?: return
        // The day is an offset from month.date: dayIndex 4 gives month.date plus four days.
        val dateTime = month.date.plusDays(dayIndex)
        if (!select) {
            // Compares dates without time. If no stored date matches, nothing is removed and the
            // listener is not called.
            val date = selectedDates.firstOrNull {
                DateTimeComparator.getDateOnlyInstance().compare(it, dateTime) == 0
            } ?: return
            selectedDates.remove(date)
            listener?.onDateDeselected(dateTime)
        } else {
            // Throws if updateDays has not yet set a mode.
            when (selectionMode!!) {
                SelectionMode.SINGLE -> {
                    // The previous date is dropped without an onDateDeselected call.
                    selectedDates.clear()
                    selectedDates.add(dateTime)
                }
                // Adding an equal date leaves the set unchanged, but onDateSelected still fires.
                SelectionMode.MULTIPLE -> selectedDates.add(dateTime)
            }
            listener?.onDateSelected(dateTime)
        }
    }

    /**
     * Вызывается при пролистывании
     */
    override fun onSnapPositionChanged(position: Int) {
        currentPosition = position
        // With an empty adapter, itemCount - 1 is -1, so next stays enabled at position 0.
        binding.calendarBackIcon.isEnabled = position != 0
        binding.calendarBackClickableArea.isEnabled = position != 0

        binding.calendarNextIcon.isEnabled = position != adapter.itemCount - 1
        binding.calendarNextClickableArea.isEnabled = position != adapter.itemCount - 1
        setHeader(position)
    }

    fun updateDays(dates: Set<DateTime>, mode: SelectionMode?, newDays: List<CalendarMonth>) {
        days.replaceWith(newDays)
        // The diff must be computed against the old adapter items before they are replaced, so
        // both lists can be compared.
        val result = DiffUtil.calculateDiff(MonthsDiffCallback(adapter.items, newDays))
        adapter.items.replaceWith(newDays)
        result.dispatchUpdatesTo(adapter)
        selectedDates.clear()
        selectedDates.addAll(dates)
        selectionMode = mode
        // A known page is kept across updates. Otherwise the view jumps to the month of the first
        // selected date. If newDays[2] has that year and month, it scrolls to 2. With no match,
        // indexOfLast returns -1, which becomes 0.
        binding.calendarMonthsRecycler.scrollToPosition(
            if (currentPosition != -1) {
                currentPosition
            } else {
                if (dates.isNotEmpty()) {
                    // The first date comes from the iteration order of the given set.
                    val date = dates.firstOrNull()
                    // the last month matching the first selected date, or the first month
                    newDays.indexOfLast {
                        val day = it.date
                        date != null &&
                            day != null &&
                            date.year == day.year &&
                            date.monthOfYear == day.monthOfYear
                    }.coerceAtLeast(0)
                } else 0
            }
        )
    }

    /**
     * Until this is called, selection changes update selectedDates but are not reported.
     */
    fun setModuleOutput(listener: CalendarModuleOutput) {
        this.listener = listener
    }
}
