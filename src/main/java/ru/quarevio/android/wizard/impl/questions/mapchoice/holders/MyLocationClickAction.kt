/*
 * Reports a my-location click for one map item to the holder's current listener, if any, and does
 * nothing otherwise.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import ru.quarevio.MyLocationMapItem
import ru.quarevio.ViewAction

internal class MyLocationClickAction(
    private val holder: QuestionMapChoiceMyLocationViewHolder,
    private val newItem: MyLocationMapItem,
) : Function0<Unit> {
    override fun invoke() {
        val listener = holder.listener
        listener?.onEvent(newItem.id, ViewAction.MyLocationClicked)
    }
}
