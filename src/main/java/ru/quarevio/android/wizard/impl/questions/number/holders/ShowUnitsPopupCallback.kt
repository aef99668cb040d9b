/*
 * Closes the units popup on a choice, then reports the chosen unit as UnitSelected for the
 * holder's current item.
 */
package ru.quarevio.android.wizard.impl.questions.number.holders

import android.widget.PopupWindow
import ru.quarevio.NumberFieldEvent
import ru.quarevio.NumberRangeValue
import ru.quarevio.NumberSingleViewHolder

class ShowUnitsPopupCallback(private val popup: PopupWindow, private val holder: NumberSingleViewHolder) : (String) -> Unit {

    override fun invoke(value: String) {
        popup.dismiss()

        // With no current item the popup still closes, but nothing is reported.
        val questionId = (holder.currentItem as NumberRangeValue?)?.questionId ?: return
        val unitId = (holder.currentItem as NumberRangeValue?)?.inputId ?: return

        val answer = NumberFieldEvent.UnitSelected(unitId, value)
        holder.questionListener()?.onAnswer(questionId, answer)
    }
}
