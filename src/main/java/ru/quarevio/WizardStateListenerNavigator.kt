/*
 * Adapts the player's navigator callbacks to a WizardStateListener, passing each callback's meta
 * values as its params, or an empty map when meta is null. It remembers the last session id and
 * step index because onClose receives neither but must report both.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile

/** The wizard player's events as a standalone wizard's host hears them; the session stands for the wizard's id. */
class WizardStateListenerNavigator(private val listener: WizardStateListener) : PlayerNavigator {
    /**
     * These stay "" and 0 until onSessionStarted or onSlideChanged runs, and that is what an
     * onClose before either reports.
     */
    private var sessionId = ""
    private var slideId = 0

    private val WizardMeta?.params: Map<String, *> get() = this?.values.orEmpty()

    override fun onFirstStart() {}

    override fun onPlayerStart(meta: WizardMeta?) = listener.openStartScreen(meta.params)

    override fun onSessionStarted(sessionId: String, meta: WizardMeta?) {
        this.sessionId = sessionId
        listener.onWizardStarted(sessionId, meta.params)
    }

    override fun onSlideChanged(sessionId: String, events: List<WizardEvent>, stepIndex: Int, stepCount: Int, progress: Int, meta: WizardMeta?) {
        this.sessionId = sessionId
        slideId = stepIndex
        // The step index is sent both as the step id and as the index; progress is not passed on.
        listener.onWizardProgress(sessionId, stepIndex, events, stepIndex, stepCount, meta.params)
    }

    override fun onEvents(events: List<WizardEvent>) = listener.onWizardStepsLoaded(events)

    override fun onValidationFailed(meta: WizardMeta?) {}

    override fun onPreSubmitted(sessionId: String, meta: WizardMeta?) {}

    override fun onClose(meta: WizardMeta?) = listener.onWizardCancelled(sessionId, slideId, meta.params)

    override fun onFinish(sessionId: String?, slideId: Int, events: List<WizardEvent>, files: Set<WizardFile>, meta: WizardMeta?) =
        listener.onWizardFinished(sessionId ?: this.sessionId, slideId, events, files.map { it.url }.toSet(), meta.params)
}
