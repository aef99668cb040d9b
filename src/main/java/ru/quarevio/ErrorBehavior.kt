package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.quarevio.android.wizardold.objects.SlideCustomization

/** A question's own error: its view marks itself and the error text shows below it. */
interface ErrorBehavior : BaseErrorBehavior {
    val errorText: String?
    val view: View
    val slideCustomization: SlideCustomization?
    val errorTextView: TextView?

    fun showError()
    fun hideError()

    override fun show() {
        showError()
        errorTextView?.apply {
            text = errorText ?: context.getString(ru.quarevio.client.R.string.wold_required_question)
            visibility = View.VISIBLE
        }
    }

    override fun hide() {
        hideError()
        errorTextView?.visibility = View.GONE
    }
}
