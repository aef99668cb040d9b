package ru.quarevio

import android.view.ViewStub
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.textfield.icons.LIconsTextField

/** Binding of item_question_date_input: the space below an additional question and the date field. */
class DateInputBinding(
    private val rootView: LinearLayout,
    @JvmField val additionalSpace: ViewStub,
    @JvmField val field: LIconsTextField,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
