/*
 * Section header with a title and a subtitle. It inflates a LinearLayout-rooted layout, binds both
 * text views by ID, and sets each through its own setter without touching visibility.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import ru.quarevio.SectionTitleSubtitleComponentBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.layoutInflater

class SectionTitleSubtitleComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {
    private val binding: SectionTitleSubtitleComponentBinding

    init {
        val view = layoutInflater.inflate(R.layout.section_title_subtitle_component, this, false)
        addView(view)
        // The subtitle is looked up before the title, so when both are absent the exception names
        // the subtitle ID.
        binding = run {
            // Remembers which child was not found, for the error message
            var missingId = R.id.section_title_subtitle_subtitle
            val subtitle = ViewBindings.findChildViewById<SRegularTextView>(view, missingId)
            if (subtitle != null) {
                missingId = R.id.section_title_subtitle_title
                val title = ViewBindings.findChildViewById<MBoldTextView>(view, missingId)
                if (title != null) {
                    // The root is cast to LinearLayout; a different root type throws
                    // ClassCastException instead of the missing-view message.
                    return@run SectionTitleSubtitleComponentBinding(view as LinearLayout, subtitle, title)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }

    /**
     * Null clears the text, and the view stays visible either way.
     */
    fun setSubtitle(subtitle: String?) {
        binding.sectionTitleSubtitleSubtitle.text = subtitle
    }

    fun setTitle(title: String?) {
        binding.sectionTitleSubtitleTitle.text = title
    }
}
