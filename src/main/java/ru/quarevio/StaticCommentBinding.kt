package ru.quarevio

import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of item_question_static_choice_comment: the comment's text view alone, which is also its root. */
class StaticCommentBinding(private val rootView: SRegularTextView, @JvmField val comment: SRegularTextView) : ViewBinding {
    override fun getRoot(): SRegularTextView = rootView
}
