package ru.quarevio

import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of item_question_info: the space below an additional block, its start icon and its text. */
class InfoBinding(
    private val rootView: LinearLayout,
    @JvmField val additionalSpace: ViewStub,
    @JvmField val iconStart: ImageView,
    @JvmField val text: SRegularTextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
