/*
 * Holds the views of a title-and-subtitle block: a linear layout root with a bold title and a
 * regular subtitle, exposed as fields.
 */
package ru.quarevio

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView

/** Binding of section_title_subtitle_component. */
class SectionTitleSubtitleComponentBinding(
    private val rootView: LinearLayout,
    @JvmField val sectionTitleSubtitleSubtitle: SRegularTextView,
    @JvmField val sectionTitleSubtitleTitle: MBoldTextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
