package ru.quarevio

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.switchcomponent.checkbox.XXLCheckbox
import ru.quarevio.client.core.designsystem.text.LRegularTextView

/** Binding of item_question_schedule: a day's checkbox, the mark of a picked day and its slots. */
class ScheduleBinding(
    private val rootView: ConstraintLayout,
    @JvmField val arcCb: XXLCheckbox,
    @JvmField val arcParentFirst: ImageView,
    @JvmField val arcParentSecond: LRegularTextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
