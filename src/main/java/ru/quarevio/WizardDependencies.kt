package ru.quarevio

/** What the host gives the wizard's screens. */
interface WizardDependencies {
    fun errorHandler(): ErrorHandler

    fun tagsRepository(): TagsRepository

    /** The host's handling of the wizard's screens' events. */
    fun wizardCallbacks(): WizardCallbacks = WizardCallbacks {}

    /** The host's map search; a screen that needs it and finds none fails. */
    fun mapSuggestCallback(): WizardMapSuggestCallback? = null

    fun errorReporter(): ErrorReporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let { errorHandler().handle(it) }
        }
    }
}
