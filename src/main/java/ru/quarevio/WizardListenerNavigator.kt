/*
 * Adapts the player's PlayerNavigator events to a WizardListener. It remembers the last session id
 * it saw, so that calls arriving without one (validation failure, close, and finish with a null
 * id) can still report it. Numeric session ids are always passed as 0, and meta reaches the
 * listener as its plain map.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile

/** The wizard player's events as a host's [WizardListener] hears them; the session stands for the wizard's id. */
class WizardListenerNavigator(private val listener: WizardListener) : PlayerNavigator {
    /**
     * Empty until onSessionStarted or onSlideChanged runs, so calls made before either report an
     * empty id.
     */
    private var sessionId = ""

    private val WizardMeta?.params: Map<String, Any>? get() = this?.values

    override fun onFirstStart() {}

    override fun onPlayerStart(meta: WizardMeta?) {}

    override fun onSessionStarted(sessionId: String, meta: WizardMeta?) {
        this.sessionId = sessionId
        listener.onWizardStateChanged(sessionId, meta.params)
        listener.onWizardStartedFirstTime(sessionId, sessionId)
    }

    override fun onSlideChanged(sessionId: String, events: List<WizardEvent>, stepIndex: Int, stepCount: Int, progress: Int, meta: WizardMeta?) {
        this.sessionId = sessionId
        listener.onSlideShown(sessionId, 0, events, stepIndex, stepCount, meta.params)
    }

    override fun onEvents(events: List<WizardEvent>) = listener.onWizardEventsReceived(events)

    override fun onValidationFailed(meta: WizardMeta?) = listener.onTryToSkipFailed(sessionId, 0, "", meta.params)

    override fun onPreSubmitted(sessionId: String, meta: WizardMeta?) = listener.onWizardStepSubmitted(meta.params)

    override fun onClose(meta: WizardMeta?) = listener.onWizardExitRequested(sessionId, 0, meta.params)

    /**
     * A null sessionId falls back to the remembered one, and the file set becomes the set of the
     * files' URLs.
     */
    override fun onFinish(sessionId: String?, slideId: Int, events: List<WizardEvent>, files: Set<WizardFile>, meta: WizardMeta?) =
        listener.onWizardCompleted(sessionId ?: this.sessionId, slideId, events, files.map { it.url }.toSet(), meta.params)
}
