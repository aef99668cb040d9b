/*
 * Carries the player's life to the host as calls, and most of these calls carry the WizardMeta,
 * which may be null.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile

/** What the host hears from the wizard player. */
interface PlayerNavigator {
    fun onFirstStart()

    fun onPlayerStart(meta: WizardMeta?)

    fun onSessionStarted(sessionId: String, meta: WizardMeta?)

    fun onSlideChanged(sessionId: String, events: List<WizardEvent>, stepIndex: Int, stepCount: Int, progress: Int, meta: WizardMeta?)

    fun onEvents(events: List<WizardEvent>)

    fun onValidationFailed(meta: WizardMeta?)

    fun onPreSubmitted(sessionId: String, meta: WizardMeta?)

    fun onClose(meta: WizardMeta?)

    /**
     * sessionId may be null here, unlike in onSessionStarted, and files is a set, so each file
     * appears once.
     */
    fun onFinish(sessionId: String?, slideId: Int, events: List<WizardEvent>, files: Set<WizardFile>, meta: WizardMeta?)
}
