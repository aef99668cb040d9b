/*
 * Reacts to a new checked state for one schedule item. It sends a Toggle change with the item's
 * id, start, end and the new state, but only when that state differs from the item's stored flag
 * and the view holder has a listener.
 */
package ru.quarevio.android.wizard.impl.questions.schedule.holders

import kotlin.jvm.internal.Lambda
import ru.quarevio.QuestionScheduleViewHolder
import ru.quarevio.ScheduleChange
import ru.quarevio.ScheduleItem

class QuestionScheduleViewHolderBindItemLambda1(
    val viewHolder: QuestionScheduleViewHolder,
    val newItem: ScheduleItem
) : Lambda<Any>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any {
        val checked = p1 as Boolean
        // An unchanged state sends nothing: with newItem.checked true and p1 true, no change is
        // sent.
        if (this.newItem.checked != checked) {
            val answerListener = this.viewHolder.answerListener
            if (answerListener != null) {
                val item = this.newItem
                answerListener.onChange(
                    item.id,
                    ScheduleChange.Toggle(item.start, item.end, checked)
                )
            }
        }
        return Unit
    }
}
