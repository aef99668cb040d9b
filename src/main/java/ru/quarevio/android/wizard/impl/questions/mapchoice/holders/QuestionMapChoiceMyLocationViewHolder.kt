package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import android.view.View
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ListItem
import ru.quarevio.MyLocationMapItem
import ru.quarevio.QuestionCallback

/** The my-location button of a map choice question: a tap moves the marker to the device's location. */
class QuestionMapChoiceMyLocationViewHolder(view: View) : BaseQuestionViewHolder(view) {

    val listener: QuestionCallback? get() = callback()

    private var onClick: (() -> Unit)? = null

    override fun setupViews() {
        itemView.setOnClickListener { onClick?.invoke() }
    }

    override fun bindItem(item: ListItem) {
        val myLocation = item as MyLocationMapItem
        onClick = MyLocationClickAction(this, myLocation)
        itemView.isEnabled = !myLocation.isLocked
    }
}
