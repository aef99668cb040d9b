package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import ru.quarevio.MapChoiceEvent
import ru.quarevio.QuestionMapChoiceMyLocationItem
import ru.quarevio.QuestionMapChoiceMyLocationViewHolder

private class MyLocationViewHolderBindItemAction(
    private val holder: QuestionMapChoiceMyLocationViewHolder,
    private val newItem: QuestionMapChoiceMyLocationItem,
) : () -> Unit {

    /**
     * Reports MyLocation on every call. Nothing happens while the holder has no presenter.
     */
    override fun invoke() {
        holder.presenter?.onAnswer(newItem.id, MapChoiceEvent.MyLocation)
    }

}
