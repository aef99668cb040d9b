package ru.quarevio

import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.HeadlineTextView

/** Binding of item_slide_title: the title alone, which is also its root. */
class SlideTitleBinding(private val rootView: HeadlineTextView, @JvmField val title: HeadlineTextView) : ViewBinding {
    override fun getRoot(): HeadlineTextView = rootView
}
