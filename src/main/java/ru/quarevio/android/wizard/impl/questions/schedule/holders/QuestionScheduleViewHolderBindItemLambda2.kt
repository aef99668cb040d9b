/*
 * Asks to cancel one schedule item. Only a checked item, with a listener present, produces a
 * Cancel change carrying its id, start and end; an unchecked item is ignored.
 */
package ru.quarevio.android.wizard.impl.questions.schedule.holders

import kotlin.jvm.internal.Lambda
import ru.quarevio.QuestionScheduleViewHolder
import ru.quarevio.ScheduleChange
import ru.quarevio.ScheduleItem

class QuestionScheduleViewHolderBindItemLambda2(
    val viewHolder: QuestionScheduleViewHolder,
    val newItem: ScheduleItem
) : Lambda<Any>(0), Function0<Any?> {

    override fun invoke(): Any {
        if (this.newItem.checked) {
            // The listener is read when the call runs, not at bind time, so setting or clearing it
            // later changes whether anything is sent.
            val answerListener = this.viewHolder.answerListener
            if (answerListener != null) {
                val item = this.newItem
                answerListener.onChange(
                    item.id,
                    ScheduleChange.Cancel(item.start, item.end)
                )
            }
        }
        return Unit
    }
}
