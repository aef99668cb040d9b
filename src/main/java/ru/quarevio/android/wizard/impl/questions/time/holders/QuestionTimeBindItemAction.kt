package ru.quarevio.android.wizard.impl.questions.time.holders

import ru.quarevio.QuestionTimeItem
import ru.quarevio.QuestionTimeValue
import ru.quarevio.QuestionTimeViewHolder

/**
 * Function object that, when invoked, reports the bound item's time to the holder's answer
 * listener.
 */
internal class QuestionTimeBindItemAction(
  private val holder: QuestionTimeViewHolder,
  private val newItem: QuestionTimeItem,
): () -> Unit {
  override fun invoke() {
    // The safe call makes invoking a no-op when the holder has no listener set.
    holder.answerListener?.onTimeChanged(
      questionId = newItem.id,
      value = newItem.run {
        // Built from the item's hour, minute, second and millis, in that positional order.
        QuestionTimeValue.QuestionTimeValueData(
          hour,
          minute,
          second,
          millis,
        )
      }
    )
  }
}
