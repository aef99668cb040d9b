package ru.quarevio

import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.textfield.icons.LIconsTextField
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField

/** Binding of item_question_date_time: the space below an additional question, the day field and the two time fields. */
class DateTimeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val additionalSpace: ViewStub,
    @JvmField val date: LIconsTextField,
    @JvmField val timeFrom: LPrefixSuffixTextField,
    @JvmField val timeTo: LPrefixSuffixTextField,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
