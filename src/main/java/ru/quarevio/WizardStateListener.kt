package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent

/** What a standalone wizard's host hears of the wizard as a whole: its start, progress, end and close. */
interface WizardStateListener {
    fun onWizardStarted(wizardId: String, params: Map<String, *>)

    fun onWizardResumed(wizardId: String, params: Map<String, *>)

    fun onWizardProgress(wizardId: String, stepId: Int, events: List<WizardEvent>, stepIndex: Int, stepsCount: Int, impl: Map<String, *>)

    fun onWizardError(wizardId: String, errorMessage: String)

    fun onWizardStepsLoaded(steps: List<WizardEvent>)

    fun onWizardFinished(wizardId: String, stepId: Int, events: List<WizardEvent>, data: Set<String>, params: Map<String, *>)

    fun onWizardCancelled(wizardId: String, stepId: Int, params: Map<String, *>)

    fun openStartScreen(params: Map<String, *>)
}
