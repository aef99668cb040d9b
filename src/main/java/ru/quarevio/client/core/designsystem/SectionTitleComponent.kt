/*
 * Section heading view that inflates a layout whose root is the title text view itself and sets
 * that view's text through setTitle.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.util.Objects
import ru.quarevio.SectionTitleComponentBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.layoutInflater

class SectionTitleComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {
    private val binding: SectionTitleComponentBinding

    init {
        val view = layoutInflater.inflate(R.layout.section_title_component, this, false)
        addView(view)
        Objects.requireNonNull(view, "rootView")
        // The layout's root is the title itself
        val title = view as MBoldTextView
        // The single view serves as both the binding root and the title field; a layout root of
        // any other type fails the cast above.
        binding = SectionTitleComponentBinding(title, title)
    }

    fun setTitle(title: String?) {
        binding.sectionTitle.text = title
    }
}
