package ru.quarevio

import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.textfield.text.LTextField

/** Binding of item_question_time: the time field, which is its root. */
class QuestionTimeBinding(
    private val rootView: LTextField,
    @JvmField val field: LTextField,
) : ViewBinding {
    override fun getRoot(): LTextField = rootView
}
