package ru.quarevio

import android.os.Parcelable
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
}
