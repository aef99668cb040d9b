package ru.quarevio

import android.view.ViewStub
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of item_question_error_hint: the hint under a question and the space below an additional one. */
class ErrorHintBinding(
    private val rootView: LinearLayout,
    @JvmField val additionalSpace: ViewStub,
    @JvmField val hint: SRegularTextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
