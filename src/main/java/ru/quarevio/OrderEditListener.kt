/*
 * Lists the calls the wizard hosted by the order edit screen makes into it: screen and navigation
 * steps, answers, geo search and location permission, file uploads and the finished result. Only
 * onRetry, inherited from ErrorNavigator, has a body, and it is empty; every other member is
 * abstract, so an implementing class must supply each one. Most calls carry the wizard's
 * EventContext, which is nullable in some signatures and required in others.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType

/** What the wizard hosted by the order edit screen reports back to it. The screen loads nothing, so a retry has nothing to do. */
interface OrderEditListener : ErrorNavigator {
    override fun onRetry() {}

    fun onBackPressed()

    fun onScreenOpened()

    /**
     * The event list may be null here, while onWizardFinished always receives one, so an
     * implementation must handle null.
     */
    fun onWizardEventsSent(events: List<WizardEvent>?)

    fun onLocationPermissionSuccess(context: EventContext?)

    fun onSearchCleared(query: String?, context: EventContext?)

    /**
     * Both the fields list and its entries may be null, so an implementation checks each before
     * use.
     */
    fun onFieldsSubmitted(input: String?, fields: List<String?>?, inputPageId: Int, inputPageIndex: Int, wizardStartAt: Int, context: EventContext?)

    fun onYandexSuggestFailed(context: EventContext, userSearch: String)

    fun onTryToSkipFailed(context: EventContext)

    fun onUseMyLocationSuccess(location: String, details: String, context: EventContext)

    fun onRecentAddressesShown(context: EventContext, addressesCount: Int)

    fun onPageGeoSearchShown(context: EventContext)

    fun onUseMyLocationClicked(context: EventContext)

    fun onInputBegun(questionId: Int, questionText: String, context: EventContext?)

    fun onLocationPermissionRequested(context: EventContext)

    fun onYandexSuggestInvalidRadius(radius: String, context: EventContext)

    fun onGeoSuggestIgnored(geoSuggestUserAddress: String?, context: EventContext?)

    fun onPermissionResult(isPermissionGranted: Boolean, context: EventContext?)

    fun onGoBackRequested(context: EventContext)

    /**
     * Takes the same arguments as onAnswerUnset; answerText may be null even though both ids are
     * always given.
     */
    fun onAnswerSet(questionId: Int, answerId: Int, answerText: String?, context: EventContext?)

    fun onAnswerUnset(questionId: Int, answerId: Int, answerText: String?, context: EventContext?)

    fun onGeoSuggestClicked(type: WizardGeoSuggestType, position: Int?, geoSuggestUserAddress: String?, context: EventContext?)

    fun onTagClicked(tag: String, source: WizardFromSection, context: EventContext?)

    /**
     * The files set may be null, so an implementation checks it before reading; it is mutable, so
     * any holder of it can change it.
     */
    fun onWizardFinished(title: String?, count: Int, events: List<WizardEvent>, files: MutableSet<WizardFile>?, context: EventContext?)

    fun onUploadFileClicked(type: WizardFileType, context: EventContext?)

    fun onRecentAddressClicked(context: EventContext?, addressPosition: Int, source: WizardFromSection)

    fun onUploadFileValidationSkipped(context: EventContext?)

    fun onFileUploadCancelled()

    fun onUploadFileValidationFailed(errorMessage: String, type: WizardFileType, context: EventContext?)

    fun onUploadFileValidationSuccess(type: WizardFileType, context: EventContext?)
}
