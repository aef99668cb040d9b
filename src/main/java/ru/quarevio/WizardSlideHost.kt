package ru.quarevio

/** What an old-wizard slide in its own screen takes from the wizard's screen that holds it: where its questions' answers go, and how its questions are made. */
interface WizardSlideHost {
    val questionStateListener: QuestionStateListener

    fun questionViewFactory(globalInfo: WizardGlobalInfo): WizardViewFactory
}
