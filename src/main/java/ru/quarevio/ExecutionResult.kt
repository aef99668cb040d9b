package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.WizardResult

/** A wizard method's result with how the player asked for it. */
data class ExecutionResult(
    val result: WizardResult,
    val isPreSubmit: Boolean,
    val isAutoSubmit: Boolean,
    val shouldUpdateCurrentSlide: Boolean
)
