/*
 * Runs the screen that edits one slide of a summary inside the wizard. It builds its starting
 * state from the params and receives wizard callbacks. Most callbacks pass the EventContext to
 * viewCallback and record an event through the tracker or log one through the dispatcher.
 * handleEvents applies wizard events to the state with setState(copy), notifies viewCallback and
 * may close the screen through the router. The screen also closes on close and submit.
 * requireState is called throughout, so the callbacks expect the state to exist already.
 */
package ru.quarevio.client.features.summaryedit.viewmodel

import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.EventContext
import ru.quarevio.LoadingState
import ru.quarevio.SummaryEditRouter
import ru.quarevio.SummaryEditContract
import ru.quarevio.SummaryEditParams
import ru.quarevio.SummaryEditState
import ru.quarevio.SummaryRepository
import ru.quarevio.ViewCallback
import ru.quarevio.ViewState
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FileType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.GeoSuggestType
import ru.quarevio.shared.clickhouse.data.OrderHideFromPrepsAction

class SummaryEditViewModel(
        private val router: SummaryEditRouter,
        private val params: SummaryEditParams,
        private val repository: SummaryRepository,
        private val tracker: AnalyticsTracker,
        private val dispatcher: Analytics,
        private val viewCallback: ViewCallback,
        private val errorData: ErrorTracker
) : BaseViewModel<SummaryEditState.Header, SummaryEditState>(),
        SummaryEditContract {

    /**
     * This same name is reported as the error screen name.
     */
    private val screenName = "SummaryEdit"

    override val errorScreenName: String = screenName

    override val errorTracker: ErrorTracker = errorData

    /**
     * The returned lambda runs with ErrorData as its receiver. It tags the error with the slide id
     * from the params and the order id from the state passed in.
     */
    override fun createErrorAction(state: SummaryEditState): ErrorData.() -> Unit {
        return {
            // The qualified this is needed because inside the lambda a plain this refers to
            // ErrorData.
            slideId = this@SummaryEditViewModel.params.slideId
            orderId = state.orderId
        }
    }

    override fun onStateInitialized() = Unit

    override fun onLeave() = Unit

    override fun onRestore() = Unit

    /**
     * The header is built from the params, and its answered flag comes from isLocked. Address,
     * order id and slide title are copied from the params, and loading starts at None.
     */
    override fun createDefaultState(): SummaryEditState {
        return SummaryEditState(
            params.let { SummaryEditState.Header(
                slideId = it.slideId,
                slideNumber = it.slideNumber,
                slideTitle = it.slideTitle,
                isAnswered = it.isLocked
            ) },
            LoadingState.None,
            null,
            params.address,
            params.orderId,
            params.slideTitle,
            true,
            false
        )
    }

    override fun onHideFromPrepsChanged(newState: Boolean, context: EventContext) {
        // true maps to SET and false maps to UNSET.
        val action = if (newState) OrderHideFromPrepsAction.SET else OrderHideFromPrepsAction.UNSET
        tracker.track(
            ClickhouseEvent.OrderHideFromPrepsClicked(
                action = action,
                wizardMeta = context
            )
        )
    }

    /**
     * These two callbacks only pass the context to viewCallback and record nothing.
     */
    override fun onEventTracked(eventType: String, context: EventContext) {
        viewCallback.trackEvent(context)
    }

    override fun onIgnoredEvent(eventType: String, context: EventContext) {
        viewCallback.trackEvent(context)
    }

    override fun onAnswerSet(
        type: Int,
        subType: Int,
        answerValue: String,
        context: EventContext
    ) {
        viewCallback.trackEvent(context)
        // type and subType are sent as strings. For example, type 5 and subType 12 give "5" and
        // "12".
        tracker.track(
            ClickhouseEvent.WizardAnswerSetEvent(
                questionAnswers = context,
                questionName = type.toString(),
                serviceCategoryId = subType.toString()
            )
        )
    }

    override fun onAnswerUnset(
        type: Int,
        subType: Int,
        answerValue: String,
        context: EventContext
    ) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardAnswerUnsetEvent(
                questionAnswers = context,
                questionName = type.toString(),
                serviceCategoryId = subType.toString()
            )
        )
    }

    override fun onInputBegun(position: Int, questionValue: String, context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardInputBegunEvent(
                questionAnswers = context,
                screenName = position.toString(),
                serviceCategoryId = questionValue
            )
        )
    }

    override fun onTryToSkipFailed(context: EventContext) {
        tracker.track(
            ClickhouseEvent.WizardTryToSkipFailedEvent(
                questionAnswers = context
            )
        )
        viewCallback.trackEvent(context)
    }

    override fun onCloseClicked(context: EventContext) {
        viewCallback.trackEvent(context)
        router.close()
    }

    /**
     * Events are applied before the screen closes, so their state changes and viewCallback
     * notifications happen first.
     */
    override fun onSubmitAnswer(value: String, position: Int, events: List<WizardEvent>, files: Set<WizardFile>, context: EventContext) {
        viewCallback.trackEvent(context)
        dispatcher.log(AnalyticsEvents.AnswerSubmitted(value, position.toString()))
        if (events.isNotEmpty()) {
            handleEvents(events)
        }
        router.close()
    }

    override fun onGeoSuggestClicked(
        suggestType: WizardGeoSuggestType,
        radius: Int?,
        query: String?,
        context: EventContext
    ) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardGeoSuggestClicked(
                wizardMeta = context,
                geoSuggestType = when (suggestType) {
                    WizardGeoSuggestType.BUBBLE_HINT -> GeoSuggestType.BUBBLE_HINT
                    WizardGeoSuggestType.SUGGEST -> GeoSuggestType.SUGGEST
                    WizardGeoSuggestType.GEO -> GeoSuggestType.GEO
                },
                wizardAnswerId = radius,
                wizardAnswerValue = query
            )
        )
    }

    override fun onTagClicked(
        query: String,
        fromSection: WizardFromSection,
        context: EventContext
    ) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardTagClicked(
                wizardMeta = context,
                wizardTag = query,
                fromSection = when (fromSection) {
                    // Only ORDER_TITLE_SLIDE has a mapping. Every other section sends a null
                    // fromSection.
                    WizardFromSection.ORDER_TITLE_SLIDE -> FromSection.TITLE
                    else -> null
                }
            )
        )
    }

    override fun onLocationPermissionRequested(context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardLocationPermissionRequested(
                questionAnswers = context
            )
        )
    }

    override fun onLocationPermissionSuccess(context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardLocationPermissionSuccess(
                questionAnswers = context
            )
        )
    }

    /**
     * The three upload callbacks only record an event, with no order id, and do not pass the
     * context to viewCallback.
     */
    override fun onUploadFileClicked(type: WizardFileType, context: EventContext) {
        tracker.track(
            ClickhouseEvent.WizardUploadFileClicked(
                orderId = null,
                fileType = type.toFileType(),
                wizardMeta = context
            )
        )
    }

    override fun onUploadFileValidationSuccess(type: WizardFileType, context: EventContext) {
        tracker.track(
            ClickhouseEvent.WizardUploadFileValidationSuccess(
                orderId = null,
                fileType = type.toFileType(),
                wizardMeta = context
            )
        )
    }

    override fun onUploadFileValidationFailed(
        downloadError: String,
        type: WizardFileType,
        context: EventContext
    ) {
        tracker.track(
            ClickhouseEvent.WizardUploadFileValidationFailed(
                orderId = null,
                errorMessage = downloadError,
                fileType = type.toFileType(),
                wizardMeta = context
            )
        )
    }

    override fun onYandexSuggestFailed(context: EventContext, query: String) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardYandexSuggestFailed(
                wizardMeta = context,
                suggestSearchValue = query
            )
        )
    }

    override fun onYandexSuggestInvalidRadius(details: String, context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardYandexSuggestInvalidRadius(
                wizardMeta = context,
                address = details
            )
        )
    }

    override fun onUseMyLocationClicked(context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardUseMyLocationClicked(
                questionAnswers = context
            )
        )
    }

    override fun onUseMyLocationSuccess(locationLatitude: String, locationLongitude: String, context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardUseMyLocationSuccess(
                questionAnswers = context,
                locationAnswer = locationLatitude,
                selectedLocation = locationLongitude
            )
        )
    }

    override fun onRecentAddressClicked(context: EventContext, position: Int, fromSection: WizardFromSection) {
        viewCallback.trackEvent(context)
        // Positions are sent as 1-based, so index 0 is reported as 1. The return in the
        // ORDER_TITLE_SLIDE branch leaves the method before track runs, after the context has
        // already gone to viewCallback.
        tracker.track(
            ClickhouseEvent.WizardRecentAddressClicked(
                wizardMeta = context,
                clientRecentAddressPosition = position + 1,
                fromSection = when (fromSection) {
                    WizardFromSection.SLIDE -> FromSection.SLIDE
                    WizardFromSection.PAGE_GEO_SEARCH -> FromSection.PAGE_GEO_SEARCH
                    // третий источник не отслеживается
                    WizardFromSection.ORDER_TITLE_SLIDE -> return
                }
            )
        )
    }

    override fun onRecentAddressesShown(context: EventContext, lastAddressCount: Int) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.WizardRecentAddressesShown(
                wizardMeta = context,
                recentAddressesCount = lastAddressCount
            )
        )
    }

    override fun onPageGeoSearchShown(context: EventContext) {
        viewCallback.trackEvent(context)
        tracker.track(
            ClickhouseEvent.PageGeoSearchShown(
                wizardMeta = context
            )
        )
    }

    override fun onSkipClicked(context: EventContext) {
        // Address and order id are read from the current state, so they reflect any earlier
        // ChangeService events.
        dispatcher.log(AnalyticsEvents.SkipClicked(
            requireState().address,
            requireState().orderId
        ))
        viewCallback.trackEvent(context)
    }

    override fun onSuggestResults(
        speech: String,
        events: List<WizardEvent>,
        first: Int,
        geoType: Int,
        count: Int,
        context: EventContext
    ) {
        viewCallback.trackEvent(context)
        val orderId = requireState().orderId
        // When geoType is 0 and skip is not locked, the first-step error is always shown. The log
        // and the saved address also need an order id. When geoType is 2 and submit is not locked,
        // the second step is logged if there is an order id, and its error is shown. Any other
        // geoType, such as 1, triggers neither branch.
        if (geoType == 0 && !params.skipLocked) {
            if (orderId != null) {
                dispatcher.log(AnalyticsEvents.FirstStep(orderId))
                repository.saveAddress(orderId, requireState().address)
            }
            viewCallback.showFirstStepError()
        }
        if (geoType == 2 && !params.submitLocked) {
            orderId?.let { dispatcher.log(AnalyticsEvents.SecondStep(it)) }
            viewCallback.showSecondStepError()
        }
        if (events.isNotEmpty()) {
            handleEvents(events)
        }
        // The flag is checked first, so state is set only when it actually changes from true to
        // false.
        if (requireState().suggestErrorTracking) {
            setState(requireState().copy(suggestErrorTracking = false))
        }
    }

    /**
     * Events are handled in list order. Each branch reads the state again, because an earlier
     * event in the same list may have changed it.
     */
    override fun handleEvents(events: List<WizardEvent>) {
        events.forEach {
            when (it) {
                is WizardEvent.ChangeGeoCity -> {
                    requireState().run {
                        // A city equal to the current one does nothing, so repeating the event
                        // sends no second notification.
                        if (cityId != it.geoCityId) {
                            tracker.track(event = ClickhouseEvent.CityChanged(fromSection = FromSection.UK_GEO_SLIDE))
                            setState(requireState().copy(cityId = it.geoCityId))
                            viewCallback.onGeoCityChanged(it.geoCityId)
                        }
                    }
                }

                is WizardEvent.ChangeService -> {
                    // The event's projectId is stored as address and its serviceId as orderId.
                    // Later reads of these fields therefore see the new service.
                    setState(requireState().copy(
                        address = it.projectId,
                        orderId = it.serviceId
                    ))
                    viewCallback.onServiceChanged(it.serviceId, it.projectId)
                }

                is WizardEvent.ShowSummary -> {
                    viewCallback.showSummary()
                    router.close()
                }

                is WizardEvent.ProfiXFlagRemoved -> {
                    setState(requireState().copy(profiXFlagRemoved = true))
                    router.close()
                }

                else -> Unit
            }
        }
    }

    /**
     * Passes the current profiXFlagRemoved flag to viewCallback.showErrors.
     */
    fun updateErrorState() {
        viewCallback.showErrors(requireState().profiXFlagRemoved)
    }

    /**
     * The mapping is exhaustive: IMAGE maps to PHOTO and DOCUMENT to DOCUMENT. As a member
     * extension it can be used only inside this view model.
     */
    fun WizardFileType.toFileType(): FileType {
        return when (this) {
            WizardFileType.IMAGE -> FileType.PHOTO
            WizardFileType.DOCUMENT -> FileType.DOCUMENT
        }
    }

    private companion object
}
