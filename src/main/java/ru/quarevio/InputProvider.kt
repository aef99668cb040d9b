package ru.quarevio

/** The shown slide as the player sees it: its answers, their check, and errors shown on its questions. */
interface InputProvider {
    fun answers(): List<WizardAnswer>

    fun validate(): ValidationResult

    fun clearFocus()

    fun showQuestionError(questionId: Int, text: String)

    fun onInteractorFinished()

    fun sendInteractorEvent(interactorName: String, data: DialogResult)

    fun showSlideAnswers(slide: WizardSlide, answers: List<WizardAnswer>)
}
