package ru.quarevio

import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.MBoldTextView

/** Binding of section_title_component, whose root is the title. */
class SectionTitleComponentBinding(
    private val rootView: MBoldTextView,
    @JvmField val sectionTitle: MBoldTextView
) : ViewBinding {
    override fun getRoot(): MBoldTextView = rootView
}
