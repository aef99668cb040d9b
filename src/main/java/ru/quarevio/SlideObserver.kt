package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.wizardold.objects.Question

/** The questions on screen: their answers, whether they are valid, and each one's controller. */
interface SlideObserver {
    val responses: LinkedHashMap<String, QuestionResponse>
    val isBusy: Boolean
    val isValid: Boolean
    fun cancelPending()
    fun getController(question: Question): QuestionController?
}
