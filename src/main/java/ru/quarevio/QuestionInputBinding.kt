package ru.quarevio

import android.view.ViewStub
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.core.designsystem.textfield.validation.TextFieldLimitLayout

/** Binding of item_question_input: the text field in its limit layout and the space below an additional question. */
class QuestionInputBinding(
    private val rootView: LinearLayout,
    @JvmField val additionalSpace: ViewStub,
    @JvmField val field: LTextField,
    @JvmField val limitLayout: TextFieldLimitLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
