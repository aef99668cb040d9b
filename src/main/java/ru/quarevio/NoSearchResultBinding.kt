package ru.quarevio

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.view.CustomTextView

/** Binding of the sage search's no-result view (inside fragment_sage_search). */
class NoSearchResultBinding(
    private val rootView: LinearLayout,
    @JvmField val noSearchResultBtnCallConsultant: CustomTextView,
    @JvmField val noSearchResultDescription: CustomTextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
