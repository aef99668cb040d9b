package ru.quarevio

import android.os.Parcelable
import androidx.annotation.StringRes
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** The slide side of a controller: it redraws the question, shows its error or a message, and pre-submits. */
interface PickerHelper {
    fun refresh()

    fun showError()

    fun showMessage(message: String)

    fun onAnswerChanged()

    fun preSubmit(isAutoSubmit: Boolean)

    fun hideKeyboard()

    fun showMessage(@StringRes message: Int)

    /** Shows a dialog of the question [questionId]; its actions' tags come back to the question's controller. */
    fun showDialog(questionId: Int, dialog: DialogBuilder)

    /** An inactive input gives up the focus and the keyboard. */
    fun setInputActive(isActive: Boolean) {
        if (!isActive) hideKeyboard()
    }

    /** A question's input is locked while its place loads. */
    fun setInputEnabled(isEnabled: Boolean) = setInputActive(isEnabled)

    /** The answer is chosen: it is pre-submitted, and the slide moves on where the question submits itself. */
    fun setAutoSubmit(isAutoSubmit: Boolean) = preSubmit(isAutoSubmit)

    /** Redraws the question from its restored state. */
    fun reset() = refresh()
}
