/*
 * Presents a time slot picker: it builds rows from the context's items and the current selection,
 * rebuilds them after each toggle, and saves and restores the selection in a bundle. Confirming
 * hands the selection to router.returnResult. Both back actions call router.closeScreen when the
 * selection matches the initial answers, and returnResult otherwise. Returned answers follow the
 * order of the context's items.
 */
package ru.quarevio.android.wizard.impl.timetable.presentation

import android.os.Bundle
import ru.quarevio.BasePresenter
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ResourceProvider
import ru.quarevio.SelectedSlotItem
import ru.quarevio.TimeSlotItem
import ru.quarevio.TimeTableActions
import ru.quarevio.TimeTableCallback
import ru.quarevio.TimeTableContext
import ru.quarevio.TimeTableScreenView
import ru.quarevio.TitleItem
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem
import ru.quarevio.performView
import ru.quarevio.replaceAll

class TimeTablePresenter(
    view: TimeTableScreenView,
    callback: TimeTableCallback,
    private val context: TimeTableContext,
    private val resourceProvider: ResourceProvider,
    private val state: ErrorHandler
) : BasePresenter<TimeTableScreenView, TimeTableCallback>(view, callback),
    TimeTableActions {

    override fun getScreenName() = "TimeTable"

    // Seeded once from the answers passed in; a restored selection replaces it.
    private val selectedItems = ArrayList<String>(context.selectedAnswers)

    /**
     * A fresh lambda that drops any error data passed to it.
     */
    override val errorData: (ErrorData) -> Unit
        get() = {}

    override fun onBackPressed() {
        finishSelection()
    }

    override fun onStart() {
        viewRef.performView { it.showTitle(context.title) }
        // Positions in this list count the title and selected-slot rows, so the first slot is at
        // position 2.
        val timeTableListItems = buildItems()
        viewRef.performView {
            // Loading is set while the selection differs from the answers passed in.
            it.setSubmitLoading(!isAllSelected())
            it.showItems(timeTableListItems)
        }
        // Point the view at the slot of the first selected answer
        selectedAnswers.firstOrNull()?.let { firstAnswer ->
            timeTableListItems
                .indexOfFirst { it is TimeSlotItem && it.value == firstAnswer }
                .takeIf { it != -1 }
                ?.let { position -> viewRef.performView { it.selectSlot(position) } }
        }
    }

    override fun onConfirm() {
        router.returnResult(context.questionId, context.answerId, selectedAnswers)
    }

    private fun finishSelection() {
        if (isAllSelected())
            router.closeScreen()
        else
            router.returnResult(context.questionId, context.answerId, selectedAnswers)
    }

    /**
     * An order-insensitive match with the answers passed in: with initial [a, b], a selection of
     * [b, a] gives true and [a] gives false.
     */
    private fun isAllSelected(): Boolean {
        return selectedItems.size == context.selectedAnswers?.size &&
                selectedItems.containsAll(context.selectedAnswers)
    }

    /**
     * Sorts by position in context.items: with items [9, 10, 11] and selection [11, 9], the pairs
     * (2, 11) and (0, 9) give [9, 11]; values not in items get -1 and come first.
     */
    private val selectedAnswers
        get() = selectedItems
            .map { context.items.indexOfFirst { i -> i == it } to it }
            .sortedWith(IndexComparator())
            .map { it.second }

    private class IndexComparator : Comparator<Pair<Int, String>> {
        override fun compare(o1: Pair<Int, String>, o2: Pair<Int, String>) =
            o1.first.compareTo(o2.first)
    }

    override fun onItemToggled(item: TimeSlotItem) {
        // item.selected is the state before the toggle, so a selected slot is removed and an
        // unselected one is added.
        if (item.selected) selectedItems.remove(item.value)
        else selectedItems.add(item.value)
        // The whole list is rebuilt rather than patching one row.
        val items = buildItems()
        viewRef.performView {
            it.setSubmitLoading(!isAllSelected())
            it.showItems(items)
        }
    }

    private fun buildItems(): List<TimeTableListItem> =
        mutableListOf<TimeTableListItem>()
            .apply {
                add(TitleItem(resourceProvider.getString(ru.quarevio.client.R.string.wizard_choose_time_slots)))
                add(
                    SelectedSlotItem(
                        context.selectedSlot
                            ?: resourceProvider.getString(ru.quarevio.client.R.string.wizard_time_slot_not_selected)
                    )
                )
                addAll(
                    context.items
                        .map { TimeSlotItem(it, selectedItems.contains(it)) }
                )
            }

    override fun onResume() {
    }

    /**
     * Replaces the seeded selection with the one written by onSaveInstanceState under the same
     * key.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        selectedItems.replaceAll(
            savedInstanceState
                .getStringArrayList("selected_items")
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArrayList("selected_items", selectedItems)
    }

    override fun onNavigateBack() {
        finishSelection()
    }

    override fun onStop() {}
}
