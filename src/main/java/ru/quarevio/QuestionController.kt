/*
 * Declares one question on screen, with defaults that do nothing or always pass, so an implementer
 * overrides only what it needs.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.wizardold.objects.Question

/** One question on screen. */
interface QuestionController {
    val question: Question
    val questionId: String get() = question.id
    fun reset() {}
    fun validate(): Boolean = true
    fun onHintsUpdated(hintsModel: HintsModel) {}
    /**
     * By default this just runs validate again and ignores its result.
     */
    fun showError() {
        validate()
    }
    fun showHints(hints: HintsModel) = onHintsUpdated(hints)
}
