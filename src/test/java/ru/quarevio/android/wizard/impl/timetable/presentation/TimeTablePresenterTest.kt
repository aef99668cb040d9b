/*
 * Tests the time-table presenter against a stub view and a stub callback. The view keeps only the
 * last list passed to showItems, and the callback appends each chosen-items list handed back to
 * it. The presenter gets a context made of 5, "a1", "When", three slot strings, a list holding
 * "10:00" and the string "10:00", plus a resource provider over the Robolectric application. Each
 * test drives it through lifecycle, toggle, restore or confirm calls, then reads either the view's
 * selected slots or the callback's results.
 */
package ru.quarevio.android.wizard.impl.timetable.presentation

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.TimeSlotItem
import ru.quarevio.TimeTableCallback
import ru.quarevio.TimeTableContext
import ru.quarevio.TimeTableScreenView
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

@RunWith(RobolectricTestRunner::class)
class TimeTablePresenterTest {
    /**
     * Ignores every call except showItems, so the tests can only see what the presenter last
     * showed.
     */
    private val view = object : TimeTableScreenView {
        var items: List<TimeTableListItem> = emptyList()
        override fun showTitle(title: String?) {}
        override fun setSubmitLoading(isLoading: Boolean) {}
        override fun showItems(items: List<TimeTableListItem>) { this.items = items }
        override fun selectSlot(index: Int) {}
    }
    /**
     * Gets one entry per returnResult call, so a double confirm would show up as two lists.
     */
    private val results = mutableListOf<List<String>>()
    private val callback = object : TimeTableCallback {
        override fun returnResult(questionId: Int, answerId: String?, chosenItems: List<String>) { results += chosenItems }
        override fun closeScreen() {}
    }
    /**
     * The error handler rethrows, so any error the presenter reports fails the test instead of
     * being swallowed.
     */
    private val presenter = TimeTablePresenter(
        view, callback,
        TimeTableContext(5, "a1", "When", listOf("9:00", "10:00", "11:00"), listOf("10:00"), "10:00"),
        AndroidResourceProvider(RuntimeEnvironment.getApplication()),
        { throw it }
    )

    /**
     * Reads the selection from the last shown items; rows that are not TimeSlotItem are skipped.
     */
    private fun slots() = view.items.filterIsInstance<TimeSlotItem>().filter { it.selected }.map { it.value }

    @Test
    fun restartKeepsTheChoiceOnceSoASlotCanStillBeUnchosen() {
        // The stop and the second start must not lay the initial "10:00" answer over the kept
        // choice a second time, or the single toggle below would leave it selected.
        presenter.onStart()
        presenter.onStop()
        presenter.onStart()

        // Toggling the selected "10:00" slot is expected to take it off, leaving an empty
        // selection.
        presenter.onItemToggled(TimeSlotItem("10:00", true))

        assertEquals(emptyList<String>(), slots())
    }

    @Test
    fun restoredChoiceIsNotMixedWithTheOriginalAnswers() {
        // The restored bundle holds ["11:00"] under "selected_items"; confirm must return just
        // ["11:00"], not "10:00" added back from the context.
        presenter.onRestoreInstanceState(Bundle().apply { putStringArrayList("selected_items", arrayListOf("11:00")) })
        presenter.onStart()
        presenter.onConfirm()
        assertEquals(listOf(listOf("11:00")), results)
    }
}
