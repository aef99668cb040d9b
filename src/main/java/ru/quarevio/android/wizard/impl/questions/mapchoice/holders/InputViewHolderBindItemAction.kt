package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import ru.quarevio.MapChoiceEvent
import ru.quarevio.QuestionMapChoiceInputItem
import ru.quarevio.QuestionMapChoiceInputViewHolder

private class InputViewHolderBindItemAction(
    private val holder: QuestionMapChoiceInputViewHolder,
    private val newItem: QuestionMapChoiceInputItem
) : () -> Unit {

    override fun invoke() {
        // Only an unfilled item reports Cleared. A filled item sends nothing to the presenter.
        if (!newItem.isFilled) {
            holder.presenter?.onAnswer(newItem.id, MapChoiceEvent.Cleared)
        }
    }

}
