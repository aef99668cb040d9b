package ru.quarevio

import android.view.ViewStub
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** Binding of item_question_file_empty: the picker's large and small buttons, each inflated when shown. */
class FileEmptyBinding(
    private val rootView: FrameLayout,
    @JvmField val container: FrameLayout,
    @JvmField val largeStub: ViewStub,
    @JvmField val smallStub: ViewStub,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
