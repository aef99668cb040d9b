package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.quarevio.android.wizardold.objects.SlideCustomization

/** The error of a question without an error view of its own: a text at the end of its container. */
class ContainerErrorBehavior(private val container: LinearLayout, private val errorText: String?) : BaseErrorBehavior {
    private var shown: TextView? = null

    override fun show() {
        hide()
        shown = TextView(container.context).apply {
            text = errorText ?: context.getString(ru.quarevio.client.R.string.wold_required_question)
            container.addView(this)
        }
    }

    override fun hide() {
        shown?.let(container::removeView)
        shown = null
    }
}
