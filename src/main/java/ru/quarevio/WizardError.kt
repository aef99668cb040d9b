package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.ErrorLevel

/** An error the wizard's backend reports: on one question when questionId is set, else on the slide. */
data class WizardError(val questionId: Int?, val text: String, val level: ErrorLevel)

typealias FailMessage = WizardError
