/*
 * Callbacks a host implements to follow the wizard: session start and state, slides shown, answers
 * set or unset, input begun, location steps, completion, exit and close. Every member is abstract,
 * so an implementer must supply each one. WizardListenerNavigator is one caller, mapping the
 * player's events onto a subset of them.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent

/** What the wizard's host hears from it: its session, slides, answers, location steps, end and close. */
interface WizardListener {
    fun onInit()

    fun onRetryRequested()

    fun onErrorRetried()

    fun onProfilesRequested(info: String?, meta: Map<String, Any>?)

    fun onCloseRequested()

    /**
     * WizardListenerNavigator passes the player's session id as both the wizard id and the session
     * id.
     */
    fun onWizardStartedFirstTime(wizardId: String, wizardSessionId: String)

    fun onWizardStateChanged(wizardId: String, meta: Map<String, Any>?)

    /**
     * The session here is an Int, unlike the String in onWizardStartedFirstTime, and
     * WizardListenerNavigator always passes 0.
     */
    fun onWizardExitRequested(wizardId: String, wizardSessionId: Int, meta: Map<String, Any>?)

    fun onTryToSkipFailed(wizardId: String, wizardSessionId: Int, slideStr: String, meta: Map<String, Any>?)

    fun onWizardDismissed()

    /**
     * When called from WizardListenerNavigator, eventsForRouter holds the URLs of the files the
     * player finished with.
     */
    fun onWizardCompleted(
        wizardId: String,
        wizardSessionId: Int,
        wizardEvents: List<WizardEvent>,
        eventsForRouter: Set<String>,
        meta: Map<String, Any>?
    )

    fun onWizardEventsReceived(wizardEvents: List<WizardEvent>)

    fun onSlideShown(
        sessionId: String,
        wizardSessionId: Int,
        wizardReceivedEvents: List<WizardEvent>,
        slideId: Int,
        totalSlidesCount: Int,
        meta: Map<String, Any>?
    )

    fun onUseMyLocationClicked(wizardId: String, wizardSessionId: Int, meta: Map<String, Any>?)

    fun onLocationPermissionRequested(wizardId: String, wizardSessionId: Int, meta: Map<String, Any>?)

    fun onLocationPermissionSuccess(wizardId: String, wizardSessionId: Int, meta: Map<String, Any>?)

    fun onUseLocationSuccess(wizardId: String, wizardSessionId: Int, paramCityGuid: String, paramCityName: String, meta: Map<String, Any>?)

    fun onWizardAnswerSet(wizardId: String, wizardSessionId: Int, slideId: Int, slideStr: String, meta: Map<String, Any>?)

    fun onWizardAnswerUnset(wizardId: String, wizardSessionId: Int, slideId: Int, slideStr: String, meta: Map<String, Any>?)

    fun onWizardInputBegun(wizardId: String, wizardSessionId: Int, slideId: Int, slideStr: String, meta: Map<String, Any>?)

    fun onWizardStepSubmitted(meta: Map<String, Any>?)
}
