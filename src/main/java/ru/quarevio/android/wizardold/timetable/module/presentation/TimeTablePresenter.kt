/*
 * Drives the slot picker. The interval labels are built once from the context's start, end and
 * step. The list shows a title row, a caption row (with the time zone on a second line when given)
 * and one TimeSlot per interval. Chosen slots are kept as interval positions in selectedItems, and
 * each click flips one position and redraws the whole list. Done, or Back after a change, returns
 * the selection through the router, and the selection outlives recreation through the
 * instance-state bundle.
 */
package ru.quarevio.android.wizardold.timetable.module.presentation

import android.os.Bundle
import ru.quarevio.BasePresenter
import ru.quarevio.IntervalBuilder
import ru.quarevio.ResourceProvider
import ru.quarevio.TimeSlotClickListener
import ru.quarevio.android.wizardold.objects.TimeTableContext
import ru.quarevio.TimeTableListView
import ru.quarevio.TimeTableView
import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem
import ru.quarevio.client.R
import ru.quarevio.ifPresent
import ru.quarevio.isSameList
import ru.quarevio.replaceAll

class TimeTablePresenter(
    view: TimeTableListView,
    router: TimeTableView,
    private val timeTableContext: TimeTableContext,
    private val resourceProvider: ResourceProvider,
    private val intervalsProvider: IntervalBuilder
) : BasePresenter<TimeTableListView, TimeTableView>(view, router), TimeSlotClickListener,
    TimeTableAdapter.TimeTableDoneListener {

    /**
     * A copy, so the context's own list stays as the baseline that Done and Back compare against.
     */
    private val selectedItems = ArrayList(timeTableContext.selectedIds)
    /**
     * Built on first use and shared by showData and onSlotClick, so the positions in selectedItems
     * and the positions of the rows match.
     */
    private val intervals: List<String> by lazy {
        intervalsProvider.buildIntervals(timeTableContext.start, timeTableContext.end, timeTableContext.step)
    }

    private fun showData() {
        val items = mutableListOf<TimeTableListItem>().apply {
            val titleItem = TitleItem(resourceProvider.getString(R.string.choose_time_slots))
            add(titleItem)

            val timeSlotNotSelected = resourceProvider.getString(R.string.time_slot_not_selected)
            val timeRangeText = when (timeTableContext.timeZone) {
                null -> timeSlotNotSelected
                else -> "$timeSlotNotSelected\n${timeTableContext.timeZone}"
            }
            add(TimeRangeItem(timeRangeText))

            val timeSlots = intervals.mapIndexed { index, intervalItem ->
                TimeSlot(
                    text = intervalItem,
                    selected = (index in selectedItems)
                )
            }
            addAll(timeSlots)
        }

        view.ifPresent { timeTableListView ->
            timeTableListView.setDoneEnabled(!selectedItems.isSameList(timeTableContext.selectedIds))
            timeTableListView.setItems(items)
        }
    }

    override fun onStart() {
        // The context's ids are seeded once, in selectedItems' initializer; adding them on every
        // start duplicated them, and a duplicated slot could not be unchosen.
        view.ifPresent { timeTableListView ->
            timeTableListView.showTitle(timeTableContext.title)
        }
        showData()
    }

    override fun onStop() {
        // do nothing
    }

    override fun onSlotClick(item: TimeSlot) {
        // The position is found by label text; a click on the third slot gives 2. On this Int list
        // remove takes the value, not the index, so it drops that position from the selection.
        val position = intervals.indexOf(item.text)
        if (item.selected) {
            selectedItems.remove(position)
        } else {
            selectedItems.add(position)
        }
        showData()
    }

    override fun onUpdate() {
        // do nothing
    }

    override fun onBackPressed() {
        // An unchanged selection takes the normal back path; otherwise Back returns the result the
        // same way Done does.
        if (selectedItems.isSameList(timeTableContext.selectedIds)) {
            super.onBackPressed()
        } else {
            router.finishWithResult(timeTableContext.questionId, timeTableContext.answerId, selectedItems)
        }
    }

    override fun onDone() {
        router.finishWithResult(timeTableContext.questionId, timeTableContext.answerId, selectedItems)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A restored state overrides the ids seeded from the context. A missing key restores an empty
        // selection.
        selectedItems.replaceAll(savedInstanceState.getIntegerArrayList(SELECTED_ITEMS).orEmpty())
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // The selection is saved under this presenter's own key, which onRestoreInstanceState
        // reads back.
        savedInstanceState.putIntegerArrayList(SELECTED_ITEMS, selectedItems)
    }

    private companion object {
        const val SELECTED_ITEMS = "selected_items"
    }
}
