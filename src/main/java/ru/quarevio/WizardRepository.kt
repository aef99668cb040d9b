package ru.quarevio

import ru.quarevio.android.wizardold.objects.Question

/** The old wizard's session on the server. */
interface WizardRepository {
    fun loadWizard()
    fun loadNextSlide(sessionId: String, previousSlide: LegacySlide, suppliedValues: LinkedHashMap<String, QuestionResponse>)
    fun executePreSubmitAction(
        sessionId: String,
        previousSlide: LegacySlide,
        suppliedValues: LinkedHashMap<String, QuestionResponse>,
        question: Question,
        isWarningCritical: Boolean
    )
    fun closeWizardSession(sessionId: String)
    fun finishSubmit(sessionId: String, suppliedValues: LinkedHashMap<String, QuestionResponse>, callback: WizardResponseListener.Callback)
}
