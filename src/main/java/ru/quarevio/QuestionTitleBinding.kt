package ru.quarevio

import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.LBoldTextView

/** Binding of item_question_title: the title alone, which is also its root. */
class QuestionTitleBinding(private val rootView: LBoldTextView, @JvmField val title: LBoldTextView) : ViewBinding {
    override fun getRoot(): LBoldTextView = rootView
}
