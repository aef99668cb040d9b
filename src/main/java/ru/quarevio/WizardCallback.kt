/*
 * Every event also carries a string map that the wizard passes along, so the host can attach the
 * slide's context to what it records. None of the methods has a default body, so an implementation
 * must provide every one. Several come in pairs, checked and unchecked or begun and started, and
 * the pair members are separate methods.
 */
package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType

/** The host's analytics of a slide's answers: typing begun, variants checked and unchecked, files opened, attached or refused. */
interface WizardCallback {
    fun onTypingBegin(questionId: Int, char: String, data: Map<String, String>)

    fun onVariantChecked(questionId: Int, variantId: Int, text: String?, data: Map<String, String>)

    fun onVariantUnchecked(questionId: Int, variantId: Int, text: String?, data: Map<String, String>)

    fun onSelectionChanged(selected: Boolean, data: Map<String, String>)

    fun onOpenFile(url: String, data: Map<String, String>)

    fun onFileError(text: String, type: WizardFileType, data: Map<String, String>)

    fun onFileAttached(type: WizardFileType, data: Map<String, String>)

    /**
     * count is the number of recent addresses shown.
     */
    fun onRecentAddressesShown(data: Map<String, String>, count: Int)

    fun onShown(data: Map<String, String>)

    fun onAnalyticsEvent(data: Map<String, String>, payload: String)

    fun onTypingStarted(questionId: Int, char: String, data: Map<String, String>)

    fun onMyLocationClick(data: Map<String, String>)

    fun onAnswerCleared(questionId: Int, answerId: Int, text: String?, data: Map<String, String>)

    /**
     * position is the clicked address's place among the count that was shown.
     */
    fun onRecentAddressClick(data: Map<String, String>, position: Int, count: Int)

    fun onLocationRequested(data: Map<String, String>)

    fun onPermissionGranted(data: Map<String, String>)

    /**
     * The coordinates arrive as strings and are passed on unparsed.
     */
    fun onLocationResolved(latitude: String, longitude: String, data: Map<String, String>)

    fun onAnswerSubmitted(questionId: Int, answerId: Int, text: String?, data: Map<String, String>)

    fun onValidationError(text: String, data: Map<String, String>)

    fun openMyLocation(data: Map<String, String>)

    fun openPlace(questionId: Int, answerId: Int, address: String?, data: Map<String, String>)

    fun openMap(data: Map<String, String>)

    fun openLocationSettings(data: Map<String, String>)

    /**
     * The coordinates come as strings here as well.
     */
    fun openPlaceSelection(latitude: String, longitude: String, data: Map<String, String>)

    /** An answer was chosen from a hint bubble or from the suggestions. */
    fun setSuggestType(type: WizardGeoSuggestType, answerId: Int, text: String?, data: Map<String, String>)

    /** A tag chosen on an order title slide names the section. */
    fun showSectionTitle(text: String, section: WizardFromSection, data: Map<String, String>)
}
