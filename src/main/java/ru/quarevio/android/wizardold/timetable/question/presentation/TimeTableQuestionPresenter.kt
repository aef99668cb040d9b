/*
 * Keeps the chosen interval positions for each answer of a question in selectedSlots. Answers are
 * read from stored ResponseItems, whose TIME_SLOTS extra holds positions joined by '|', and are
 * written back the same way by collectAnswers. Turning an answer on copies slots from another
 * selected answer; if there is none, it opens the picker through the router with a
 * TimeTableContext, and onSlotsChanged takes the picker's result back. After every change
 * buildItems redraws all rows, merging adjacent positions into one formatted time range.
 */
package ru.quarevio.android.wizardold.timetable.question.presentation

import ru.quarevio.IntervalBuilder
import ru.quarevio.IntervalConfig
import ru.quarevio.ResponseItem
import ru.quarevio.TimeTableClickListener
import ru.quarevio.android.wizardold.objects.TimeTableContext
import ru.quarevio.TimeTableQuestionAdapter
import ru.quarevio.TimeTableQuestionItem
import ru.quarevio.TimeTableQuestionPresenterContract
import ru.quarevio.TimeTableQuestionView
import ru.quarevio.android.wizardold.objects.Extra
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Setting

class TimeTableQuestionPresenter(
    private val view: TimeTableQuestionView,
    private val question: Question,
    private val router: TimeTableClickListener?,
    private val intervalBuilder: IntervalBuilder,
    private val intervalConfig: IntervalConfig
) : TimeTableQuestionPresenterContract, TimeTableQuestionAdapter.TimeTableSlotCallback {

    /**
     * Keyed by the answer's index in question.answers. An answer counts as checked exactly when it
     * has an entry here.
     */
    private val selectedSlots: MutableMap<Int, List<Int>> = mutableMapOf()
    private val intervals: List<String> by lazy {
        intervalBuilder.buildIntervals(intervalConfig.start, intervalConfig.end, intervalConfig.step)
    }

    override fun applyAnswers(answers: List<ResponseItem>) {
        for (responseItem in answers) {
            val answerId = responseItem.answerId ?: continue
            val index = findAnswerIndex(answerId)
            // An empty extra gives no slots instead of failing toInt on an empty string; '0|1|5'
            // gives [0, 1, 5], and a non-numeric part throws NumberFormatException.
            val slots = responseItem.extra.findValueByType(Extra.Param.Type.TIME_SLOTS)
                ?.takeIf { it.isNotEmpty() }
                ?.split("|")
                ?.map { it.toInt() }
                .orEmpty()
            selectedSlots[index] = slots
            view.showSlots(buildItems())
        }
    }

    override fun refresh() {
        view.showSlots(buildItems())
    }

    override fun onSlotToggled(slot: TimeTableQuestionItem) {
        val index = findAnswerIndex(slot.id)
        // Because an entry means checked, toggling a checked answer clears its slots.
        if (selectedSlots.contains(index)) {
            selectedSlots.remove(index)
            view.showSlots(buildItems())
        } else {
            // intervals of the nearest selected answer not after this one, or of the first selected answer
            val sortedIndexes = selectedSlots.keys.sorted()
            val previousIntervals = if (sortedIndexes.isNotEmpty()) {
                // Worked example with selected indexes [1, 4]: toggling 3 copies from 1, toggling
                // 6 copies from 4, and toggling 0 falls back to the first one, 1.
                var previousIndex = sortedIndexes[0]
                for (selectedIndex in sortedIndexes) {
                    if (selectedIndex > index) {
                        break
                    }
                    previousIndex = selectedIndex
                }
                selectedSlots[previousIndex] ?: emptyList()
            } else {
                emptyList()
            }

            // With nothing to copy the picker opens, and the answer stays unchecked until
            // onSlotsChanged reports slots for it.
            if (previousIntervals.isEmpty()) {
                notifySlotSelected(slot)
            } else {
                selectedSlots[index] = previousIntervals
                view.showSlots(buildItems())
            }
        }
    }

    override fun onSlotEditRequested(slot: TimeTableQuestionItem) {
        notifySlotSelected(slot)
    }

    override fun onSlotsChanged(slotId: String, slots: List<Int>) {
        val index = findAnswerIndex(slotId)
        // An empty result unchecks the answer, which keeps the rule that every entry holds slots.
        if (slots.isEmpty()) {
            selectedSlots.remove(index)
        } else {
            selectedSlots[index] = slots
        }
        view.showSlots(buildItems())
    }

    /**
     * mutableMapOf keeps insertion order, so responses follow the order in which answers were
     * checked, not the order of question.answers.
     */
    override fun collectAnswers(): List<ResponseItem> = selectedSlots.map { (index, slots) ->
        ResponseItem(
            question.answers[index].id,
            "",
            Extra(
                setOf(
                    Extra.Param(Extra.Param.Type.TIME_SLOTS, slots.joinToString("|"))
                )
            )
        )
    }

    private fun findAnswerIndex(answerId: String): Int = question.answers.indexOfFirst { it.id == answerId }

    private fun buildItems() = question.answers.mapIndexed { index, answer ->
        val selectedSlots = selectedSlots[index].orEmpty()
        val intervals = this.intervals
        // Without intervals the positions have no labels, so the text stays empty.
        val selectedText = if (selectedSlots.isNotEmpty() && intervals.isNotEmpty()) {
            // slots following each other (positions one apart) are merged into one range
            var range = mutableListOf<Int>()
            // Sorting first makes each run contiguous, whatever the order of selection. Slots
            // [5, 0, 2, 1] give the runs [0, 1, 2] and [5].
            selectedSlots.sorted()
                .map { slot ->
                    if (slot == (range.lastOrNull() ?: slot) + 1) {
                        range.add(slot)
                    } else {
                        // The first slot meets an empty range, so it is compared with itself plus
                        // one and always opens a new run.
                        range = mutableListOf(slot)
                    }
                    // The same list is returned for every slot of a run and keeps growing, so each
                    // entry ends up holding the whole run. [0, 1, 2, 5] maps to
                    // [[0,1,2],[0,1,2],[0,1,2],[5]], and distinct leaves the two runs.
                    range
                }
                .distinct()
                .map { slotRange ->
                    val start = intervals[slotRange.first()].split("-").first()
                    // A run starts at the part before '-' of its first interval and ends at the
                    // part after '-' of its last. If the intervals read '09:00-09:30' and
                    // '09:30-10:00', the run spans 09:00 to 10:00.
                    val end = intervals[slotRange.last()].split("-").last()
                    intervalBuilder.timeFormatter.formatRange(start, end)
                }
                .joinToString()
        } else {
            ""
        }
        // The checked flag of a row comes only from whether its answer has slots.
        TimeTableQuestionItem(
            answer.id,
            answer.name,
            selectedSlots.isNotEmpty(),
            selectedText
        )
    }

    /**
     * Passes the answer's current positions so the picker opens with them marked, and passes the
     * question's time-zone setting, when present, for the caption.
     */
    private fun notifySlotSelected(slot: TimeTableQuestionItem) {
        val index = findAnswerIndex(slot.id)
        val selectedIds = selectedSlots[index].orEmpty()
        // With no router the picker cannot open, and toggling an answer that has nothing to copy
        // does nothing.
        router?.openTimeTable(
            TimeTableContext(
                question.id,
                slot.id,
                slot.name,
                intervalConfig.start,
                intervalConfig.end,
                intervalConfig.step,
                selectedIds,
                question.customization.findSettingByType(Setting.Type.TIME_ZONE)?.value
            )
        )
    }
}
