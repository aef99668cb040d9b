/*
 * Receives what a wizard editing one summary slide reports back: leaving and restoring, answers
 * set and unset, input, skips, closing, submitting, geo and tag suggestions, location permission
 * and use, recent addresses, and file uploads. Nearly every callback carries an EventContext
 * alongside its own values. handleEvents takes a batch of wizard events with no context. As an
 * ErrorNavigator it gets an empty onRetry, so implementers need not supply one.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType

/** What the wizard showing one summary slide for editing reports back to its screen. */
interface SummaryEditContract : ErrorNavigator {
    /** The slide loads nothing of its own, so a retry has nothing to do. */
    override fun onRetry() {}

    fun onLeave()

    fun onRestore()

    /**
     * newState is the hide value after the change.
     */
    fun onHideFromPrepsChanged(newState: Boolean, context: EventContext)

    fun onEventTracked(eventType: String, context: EventContext)

    fun onIgnoredEvent(eventType: String, context: EventContext)

    /**
     * Pairs with onAnswerUnset, which takes the same type, subType and answer value.
     */
    fun onAnswerSet(type: Int, subType: Int, answerValue: String, context: EventContext)

    fun onAnswerUnset(type: Int, subType: Int, answerValue: String, context: EventContext)

    fun onInputBegun(position: Int, questionValue: String, context: EventContext)

    fun onTryToSkipFailed(context: EventContext)

    fun onCloseClicked(context: EventContext)

    /**
     * Carries the submitted value and its position, together with the wizard events and files
     * gathered for that answer.
     */
    fun onSubmitAnswer(value: String, position: Int, events: List<WizardEvent>, files: Set<WizardFile>, context: EventContext)

    fun onGeoSuggestClicked(suggestType: WizardGeoSuggestType, radius: Int?, query: String?, context: EventContext)

    fun onTagClicked(query: String, fromSection: WizardFromSection, context: EventContext)

    fun onLocationPermissionRequested(context: EventContext)

    fun onLocationPermissionSuccess(context: EventContext)

    fun onUploadFileClicked(type: WizardFileType, context: EventContext)

    fun onUploadFileValidationSuccess(type: WizardFileType, context: EventContext)

    fun onUploadFileValidationFailed(downloadError: String, type: WizardFileType, context: EventContext)

    fun onYandexSuggestFailed(context: EventContext, query: String)

    fun onYandexSuggestInvalidRadius(details: String, context: EventContext)

    fun onUseMyLocationClicked(context: EventContext)

    /**
     * The coordinates arrive as strings, not numbers.
     */
    fun onUseMyLocationSuccess(locationLatitude: String, locationLongitude: String, context: EventContext)

    fun onRecentAddressClicked(context: EventContext, position: Int, fromSection: WizardFromSection)

    fun onRecentAddressesShown(context: EventContext, lastAddressCount: Int)

    fun onPageGeoSearchShown(context: EventContext)

    fun onSkipClicked(context: EventContext)

    fun onSuggestResults(speech: String, events: List<WizardEvent>, first: Int, geoType: Int, count: Int, context: EventContext)

    /**
     * The only method here that takes no EventContext.
     */
    fun handleEvents(events: List<WizardEvent>)
}
