/*
 * Runs an order-creation screen that hosts a question wizard, from the first duplicate-order check
 * to opening the finished order. initialize either retries a failed save kept in createdOrderInfo,
 * or checks for a duplicate order before showing the wizard. Wizard callbacks then copy the single
 * CreateOrderViewState with new meta, sessionId and slide data, and send analytics events.
 * onWizardCompleted pulls the order id and tokens out of the wizard events and hands them to
 * saveCreatedOrder. If that save fails, it stores CreatedOrderInfo so the next initialize retries
 * it.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import kotlinx.coroutines.Dispatchers
import ru.quarevio.ClickhouseTracker
import ru.quarevio.CreateOrderViewState
import ru.quarevio.CreatedOrderInfo
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorState
import ru.quarevio.MapParams
import ru.quarevio.NavigationRouter
import ru.quarevio.OrderParams
import ru.quarevio.OrderProfileInfo
import ru.quarevio.CreateOrderRepository
import ru.quarevio.ResourceProvider
import ru.quarevio.ViewEvent
import ru.quarevio.CreateOrderViewState as ViewState
import ru.quarevio.CreateOrderActions
import ru.quarevio.CreateOrderViewEffect
import ru.quarevio.CreateOrderError
import ru.quarevio.WizardListener
import ru.quarevio.SummaryRouter
import ru.quarevio.EventContext
import ru.quarevio.shared.summary.data.SummaryEvent
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.client.R
import ru.quarevio.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class CreateOrderViewModel(
    private val orderParams: OrderParams,
    private val navigator: NavigationRouter,
    private val errorHandler: ErrorHandler,
    internal val orderRepository: CreateOrderRepository,
    private val analytics: AnalyticsTracker,
    private val eventTracker: ClickhouseTracker,
    private val resourceProvider: ResourceProvider
) : BaseViewModel(navigator, errorHandler), WizardListener, CreateOrderActions, SummaryRouter {

    /**
     * Lazy, so the string resource is read only the first time a zero-profiles subtitle is
     * actually shown.
     */
    private val emptySpecialistsSubtitle by lazy {
        resourceProvider.getString(R.string.create_order_empty_specialists)
    }

    /**
     * Shared by the fire-and-forget jobs (wizard start, slide progress, service change, clearing
     * wizard data); it ignores every exception, so those failures change no state.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Each access re-reads currentState and casts it, so currentState must always hold a
     * CreateOrderViewState; provideInitialState supplies the first one.
     */
    private val viewState: CreateOrderViewState
        get() = currentState as CreateOrderViewState

    override fun initialize() {
        hideErrorScreenKeepData()
        // Read before the copy below sets createdOrderInfo to null. A retried save that fails
        // again stores it back through its exception handler.
        val createdOrderInfo = viewState.createdOrderInfo

        state.value = viewState.copy(isFirstLoading = true, createdOrderInfo = null)

        if (createdOrderInfo != null) {
            // Retry saving an order whose previous save attempt failed
            saveCreatedOrder(
                createdOrderInfo.authToken,
                createdOrderInfo.orderId,
                createdOrderInfo.orderToken,
                createdOrderInfo.requestSessionId
            )
        } else {
            // provideInitialState starts with showWizard false, so a first initialize goes through
            // firstLoad; showWizard is true only after an earlier load made it so.
            if (viewState.showWizard) {
                initWizard(orderParams.autoStart)
            } else {
                firstLoad()
            }
        }
    }

    /**
     * With autoStart true the duplicate check is skipped and the wizard is shown. Otherwise a
     * found duplicate (whose dialog checkDuplicateOrderExists already opened) sets showWizard to
     * false.
     */
    private fun initWizard(autoStart: Boolean) {
        launch {
            val hasDuplicate = !autoStart && checkDuplicateOrderExists(viewState.serviceId)
            state.value = viewState.copy(isFirstLoading = false, showWizard = !hasDuplicate)
        }
    }

    /**
     * Unlike initWizard, a found duplicate leaves the state untouched, so isFirstLoading stays
     * true while the duplicate dialog is up.
     */
    private fun firstLoad() {
        launch {
            if (!checkDuplicateOrderExists(viewState.serviceId)) {
                state.value = viewState.copy(isFirstLoading = false, showWizard = true)
            }
        }
    }

    /** The summary of the wizard's draft stands loaded: the screen goes on with that session. */
    override fun onSummaryLoaded(draftId: String, selectedItemId: Int?, selectedItemName: String?) {
        state.value = viewState.copy(sessionId = draftId)
    }

    /** A summary whose special flag was removed goes back to the wizard's full list of questions. */
    override fun sendEvents(events: List<SummaryEvent>) {
        if (SummaryEvent.ProfiXFlagRemoved in events) navigator.goToAllFields()
    }

    /**
     * Replaces meta wholesale with the given context.
     */
    override fun setEventContext(eventContext: EventContext) {
        state.value = viewState.copy(meta = MapParams(eventContext))
    }

    /**
     * slideNumber -1 marks that no slide has been shown yet; requestClose and onSlideShown depend
     * on it.
     */
    override fun provideInitialState(): ViewState =
        CreateOrderViewState(
            error = null,
            isFirstLoading = true,
            subtitle = null,
            serviceId = orderParams.serviceId,
            projectId = orderParams.projectId,
            sessionId = null,
            accountId = null,
            meta = null,
            wasReportUserAnswer = false,
            wasReportSecondAnswer = false,
            slideNumber = -1,
            createdOrderInfo = null,
            showWizard = false,
            isLoading = true,
            wizardMode = orderParams.showWizard,
            canHandleBack = true
        )

    /**
     * Does nothing until some callback (onSlideShown, onWizardCompleted, onWizardStateChanged,
     * onSummaryLoaded) has stored a sessionId.
     */
    override fun onRetryRequested() {
        val sessionId = viewState.sessionId
        if (sessionId != null) {
            askSpecialists(sessionId)
        }
    }

    override fun onErrorRetried() {
        val error = viewState.error
        // With no error, error?.state is null, which is not ErrorState.Loading, so the method
        // returns; only a Loading error is retried.
        if (error?.state !is ErrorState.Loading) {
            return
        }
        val sessionId = viewState.sessionId
        if (sessionId != null) {
            askSpecialists(sessionId)
        }
    }

    /**
     * The isLoading passed to the navigator is read from viewState after the copy above wrote
     * false.
     */
    fun askSpecialists(sessionId: String) {
        state.value = viewState.copy(isLoading = false)
        navigator.openSpecialists(
            viewState.serviceId,
            viewState.projectId,
            sessionId,
            viewState.accountId,
            viewState.isLoading
        )
    }

    override fun onProfilesRequested(info: String?, meta: Map<String, Any>?) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        // The count uses the ids from orderParams rather than the state, and passes info through
        // as the session id.
        loadProfilesCount(info, orderParams.serviceId, orderParams.projectId)
    }

    fun loadProfilesCount(
        sessionId: String?,
        serviceId: Int?,
        projectId: String?
    ) {
        // A screen opened from a profile never loads the count or changes the subtitle.
        if (orderParams.profileId != null) {
            return
        }

        // Evaluated on the calling thread before the coroutine starts. Once canHandleBack is
        // false, the subtitle can only be null.
        val showEmptySubtitle = if (viewState.canHandleBack) orderRepository.isEmptySubtitleEnabled() else false
        // Example: flag on and a count of 0 gives emptySpecialistsSubtitle; a count of 3, or null,
        // clears the subtitle.
        val onProfilesCountLoaded: (Int?) -> Unit = { profilesCount ->
            state.postValue(
                viewState.copy(
                    subtitle = if (showEmptySubtitle && profilesCount == 0) emptySpecialistsSubtitle else null
                )
            )
        }
        // Any failure of getProfilesCount is turned into a null count, which clears the subtitle
        // instead of failing.
        val profilesExceptionHandler = CoroutineExceptionHandler { _, _ -> onProfilesCountLoaded(null) }

        // Runs on the IO dispatcher, which is why the callback uses postValue rather than
        // state.value.
        launch(Dispatchers.IO + profilesExceptionHandler) {
            onProfilesCountLoaded(orderRepository.getProfilesCount(sessionId, serviceId, projectId))
        }
    }

    override fun onCloseRequested() {
        requestClose(true)
    }

    override fun onWizardStartedFirstTime(wizardId: String, wizardSessionId: String) {
        // Without a service id, the wizard start is not saved. projectId is read when the
        // coroutine runs.
        val stateServiceId = viewState.serviceId ?: return
        launch(Dispatchers.IO + exceptionHandler) {
            orderRepository.saveWizardStart(stateServiceId, viewState.projectId)
        }
    }

    override fun onWizardExitRequested(wizardId: String, wizardSessionId: Int, meta: Map<String, Any>?) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)

        // The Int session id is sent as a string under the fixed category.
        analytics.trackEvent(AnalyticsEvent.WizardExitRequested(wizardId, AMPLITUDE_CATEGORY, wizardSessionId.toString()))

        // false means closing goes to navigator.close rather than goToAllFields.
        requestClose(false)
    }

    override fun onTryToSkipFailed(
        wizardId: String,
        wizardSessionId: Int,
        slideStr: String,
        meta: Map<String, Any>?
    ) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        // A null meta is tracked as an empty map; the slide string is not sent.
        eventTracker.track(ClickhouseEvent.WizardTryToSkipFailedEvent(meta.orEmpty()))
    }

    /**
     * Each call repeats the duplicate check and may open the duplicate dialog again.
     */
    override fun onInit() {
        firstLoad()
    }

    override fun onWizardDismissed() {
        eventsLiveData.postValue(ViewEvent.WizardDismissed)
    }

    override fun onWizardCompleted(
        wizardId: String,
        wizardSessionId: Int,
        wizardEvents: List<WizardEvent>,
        eventsForRouter: Set<String>,
        meta: Map<String, Any>?
    ) {
        // The wizard id becomes sessionId, so retry and pick-specialist actions work after
        // completion.
        state.value = viewState.copy(
            sessionId = wizardId,
            meta = if(meta != null) MapParams(meta) else null
        )

        analytics.trackEvent(AnalyticsEvent.WizardCompleted(wizardId, AMPLITUDE_CATEGORY, wizardSessionId.toString()))
        // Without events there is no order to save; only the completion event above is tracked.
        if (wizardEvents.isEmpty()) return

        val wizardCreatedOrderEvent = wizardEvents.filterIsInstance<WizardEvent.OrderCreated>().firstOrNull()
        val wizardNotify = wizardEvents.filterIsInstance<WizardEvent.OrderInfoNotify>().firstOrNull()
        // OrderCreated wins over OrderInfoNotify. With neither event, the method stops here and
        // nothing is saved.
        val orderId = wizardCreatedOrderEvent?.orderId?.toLong() ?: wizardNotify?.orderId?.toLong() ?: return
        // Falls back to the notify token even when the id came from OrderCreated but its token is
        // null.
        val orderToken = wizardCreatedOrderEvent?.orderToken ?: wizardNotify?.orderToken
        val userToken = wizardEvents.filterIsInstance<WizardEvent.AuthTokenCreated>().firstOrNull()?.token

        // The wizard's photos (their addresses) go to the screen, which sends them to the order, before the save starts.
        if (eventsForRouter.isNotEmpty()) {
            effects.postValue(CreateOrderViewEffect.UploadPhotos(eventsForRouter.toList(), orderId))
        }
        // The wizard id goes in as the session id for fetching the order.
        saveCreatedOrder(userToken, orderId, orderToken, wizardId)
    }

    override fun onWizardEventsReceived(wizardEvents: List<WizardEvent>) {
        launch(exceptionHandler) {
            // Only the first ChangeService event in the list is applied.
            val wizardChangeServiceEvent = wizardEvents.filterIsInstance<WizardEvent.ChangeService>().firstOrNull()
                ?: return@launch

            // Set on the main dispatcher from the current state. A missing projectId keeps the current one.
            state.value = viewState.copy(
                serviceId = wizardChangeServiceEvent.serviceId,
                projectId = wizardChangeServiceEvent.projectId ?: viewState.projectId
            )
        }
    }

    override fun onSlideShown(
        sessionId: String,
        wizardSessionId: Int,
        wizardReceivedEvents: List<WizardEvent>,
        slideId: Int,
        totalSlidesCount: Int,
        meta: Map<String, Any>?
    ) {
        // canHandleBack is derived from the slide number before this call updates it. On the first
        // shown slide (slideNumber still -1) it stays true, and on every later one it becomes
        // false. It is written only when the value actually changes.
        if (viewState.canHandleBack != (viewState.slideNumber == -1))
            state.value = viewState.copy(canHandleBack = viewState.slideNumber == -1)

        analytics.trackEvent(AnalyticsEvent.WizardSlideShown(sessionId, AMPLITUDE_CATEGORY, wizardSessionId.toString()))

        // Only a non-empty String under this meta key is saved; other value types are ignored.
        val slideTag = meta?.get("wizard_slide_tag") as? String
        if (!slideTag.isNullOrEmpty())
            orderRepository.saveSlideTag(slideTag)

        val serviceId = viewState.serviceId
        var wasReportUserAnswer = viewState.wasReportUserAnswer

        // Each of these reports fires at most once per state. The flag is set even when serviceId
        // is null, so that slide never reports later.
        if (slideId == 1 && !wasReportUserAnswer) {
            if (serviceId != null) {
                analytics.trackEvent(AnalyticsEvent.UserAnswer(serviceId))
            }
            wasReportUserAnswer = true
        }
        var wasReportSecondAnswer = viewState.wasReportSecondAnswer
        if (slideId == 3 && !wasReportSecondAnswer) {
            if (serviceId != null) {
                analytics.trackEvent(AnalyticsEvent.UserSecondAnswer(serviceId))
            }
            wasReportSecondAnswer = true
        }

        // Applies any service change to the state in a launched coroutine; the profile count
        // further down reads the event directly, so its ids do not depend on when that coroutine
        // runs.
        if (wizardReceivedEvents.isNotEmpty()) {
            onWizardEventsReceived(wizardReceivedEvents)
        }

        val isTryOrder = orderParams.tryOrder
        val isOpenFromProfile = orderParams.profileId != null

        // Progress is sent for every slide from 2 on, only for a real (non-try) order not opened
        // from a profile, and only when both the service id and name are known.
        if (slideId >= 2 && !isTryOrder && !isOpenFromProfile && serviceId != null && orderParams.serviceName != null) {
            launch(Dispatchers.IO + exceptionHandler) {
                orderRepository.sendSlideProgress(
                    sessionId,
                    viewState.accountId,
                    serviceId,
                    orderParams.serviceName,
                    orderParams.projectId
                )
            }
        }

        state.value = viewState.copy(
            error = (viewState.error ?: CreateOrderError(null, 0)).copy(slideId = totalSlidesCount),
            sessionId = sessionId,
            meta = if (meta != null) MapParams(meta) else null,
            wasReportUserAnswer = wasReportUserAnswer,
            wasReportSecondAnswer = wasReportSecondAnswer,
            slideNumber = slideId
        )

        if (isOpenFromProfile) return

        // The ChangeService event from this call wins; otherwise the current state's ids are used.
        val newServiceId = wizardReceivedEvents.filterIsInstance<WizardEvent.ChangeService>().firstOrNull()?.serviceId ?: viewState.serviceId

        val newProjectId = wizardReceivedEvents.filterIsInstance<WizardEvent.ChangeService>().firstOrNull()?.projectId
                ?: viewState.projectId

        loadProfilesCount(sessionId, newServiceId, newProjectId)
    }

    override fun onUseMyLocationClicked(
        wizardId: String,
        wizardSessionId: Int,
        meta: Map<String, Any>?
    ) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardUseMyLocationClicked(meta.orEmpty()))
    }

    override fun onLocationPermissionRequested(wizardId: String, wizardSessionId: Int, meta: Map<String, Any>?) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardLocationPermissionRequested(meta.orEmpty()))
    }

    override fun onLocationPermissionSuccess(
        wizardId: String,
        wizardSessionId: Int,
        meta: Map<String, Any>?
    ) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardLocationPermissionSuccess(meta.orEmpty()))
    }

    override fun onUseLocationSuccess(
        wizardId: String,
        wizardSessionId: Int,
        paramCityGuid: String,
        paramCityName: String,
        meta: Map<String, Any>?
    ) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardUseMyLocationSuccess(meta.orEmpty(), paramCityGuid, paramCityName))
    }

    override fun onWizardAnswerSet(
        wizardId: String,
        wizardSessionId: Int,
        slideId: Int,
        slideStr: String,
        meta: Map<String, Any>?
    ) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardAnswerSetEvent(meta.orEmpty(), slideId.toString(), slideStr))
    }

    override fun onWizardAnswerUnset(wizardId: String, wizardSessionId: Int, slideId: Int, slideStr: String, meta: Map<String, Any>?) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardAnswerUnsetEvent(meta.orEmpty(), slideId.toString(), slideStr))
    }

    /**
     * The first state change ends the first-loading phase.
     */
    override fun onWizardStateChanged(wizardId: String, meta: Map<String, Any>?) {
        state.value = viewState.copy(
            isFirstLoading = false,
            sessionId = wizardId,
            meta = if(meta != null) MapParams(meta) else null
        )
    }

    override fun onWizardInputBegun(wizardId: String, wizardSessionId: Int, slideId: Int, slideStr: String, meta: Map<String, Any>?) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        eventTracker.track(ClickhouseEvent.WizardInputBegunEvent(meta.orEmpty(), slideId.toString(), slideStr))
    }

    override fun onWizardStepSubmitted(meta: Map<String, Any>?) {
        state.value = viewState.copy(meta = if(meta != null) MapParams(meta) else null)
        // Project and service ids are read from the state after meta was replaced.
        analytics.trackEvent(
            AnalyticsEvent.PostModerationStepSubmit(
                viewState.projectId,
                viewState.serviceId
            )
        )
    }

    fun requestClose(needGoToAllFields: Boolean) {
        // Past slide 1 the user must confirm deleting answers. Example: slideNumber -1 or 1 closes
        // at once, while 2 opens the dialog.
        if (viewState.slideNumber > 1) {
            analytics.trackEvent(
                AnalyticsEvent.ExitModerationPopupOpen()
            )
            eventTracker.track(ClickhouseEvent.UkDeleteAnswersPopupShownEvent(viewState.meta.orEmpty()))
            showDeleteOrderDialog(needGoToAllFields)
        } else {
            closeModule(needGoToAllFields)
        }
    }

    private fun showDeleteOrderDialog(needGoToAllFields: Boolean) {
        // The dialog gets the total slide count stored by onSlideShown, or 0 if no slide was
        // shown. The module closes only from its confirm callback.
        navigator.showDeleteOrderDialog(viewState.error?.slideId ?: 0) {
            closeModule(needGoToAllFields)
        }
    }

    private fun closeModule(needGoToAllFields: Boolean) {
        // Clearing runs in the background and its errors are ignored; navigation happens at once
        // without waiting for it.
        launch(Dispatchers.IO + exceptionHandler) { orderRepository.clearWizardData() }
        if (needGoToAllFields) navigator.goToAllFields() else navigator.close()
    }

    /**
     * Saves the user token, fetches the created order, tracks it, then opens a screen. Moderation
     * must be enabled and the order must carry an orderModerationInProgress hash for the
     * moderation screen to open; otherwise the plain order screen opens. A failure in saving the
     * token or fetching leaves the user here with the data kept for retry.
     */
    fun saveCreatedOrder(
        userToken: String?,
        orderId: Long,
        orderToken: String?,
        sessionId: String?
    ) {
        // Keeps the order data so that initialize() can retry the save
        val saveOrderExceptionHandler = CoroutineExceptionHandler { _, _ ->
            state.postValue(
                viewState.copy(createdOrderInfo = CreatedOrderInfo(userToken, orderId, orderToken, sessionId))
            )
        }
        launch(Dispatchers.IO + saveOrderExceptionHandler) {
            if (userToken != null)
                orderRepository.saveUserToken(userToken)

            val order = orderRepository.fetchCreatedOrder(orderId, orderToken, sessionId)
            // Tracking, including attaching a profile, happens before any navigation call.
            trackOrderCreated(orderId)
            val orderPublicationToModerationSession =
                order.orderModerationInProgress?.orderHash
            if (orderRepository.isModerationEnabled()) {
                if (orderPublicationToModerationSession != null) {
                    navigator.openOrderModeration(orderId)
                } else {
                    navigator.openOrder(orderId)
                }
            } else {
                navigator.openOrder(orderId)
            }
        }
    }

    /**
     * Has side effects: when a duplicate is found, it tracks the popup and shows the dialog before
     * returning true. A null serviceId means no check and false.
     */
    suspend fun checkDuplicateOrderExists(serviceId: Int?): Boolean {
        if (serviceId == null) return false
        val existingId = orderRepository.findDuplicateOrderId(serviceId)
        return if (existingId != null) {
            eventTracker.track(ClickhouseEvent.DoubleOrderPopupShownEvent(existingId.toString()))
            showDuplicateOrderDialog(existingId)
            true
        } else false
    }

    /**
     * The first callback opens the existing order, the second closes this screen.
     */
    private fun showDuplicateOrderDialog(existingId: Long) {
        navigator.showDuplicateOrderDialog(
            {
                navigator.openOrder(existingId)
            },
            {
                navigator.close()
            }
        )
    }

    private fun trackOrderCreated(orderId: Long) {
        analytics.trackEvent(
            AnalyticsEvent.OrderCreatedReal(
                orderId.toString(),
                orderParams.profileId?.id,
                null,
                viewState.projectId,
                viewState.accountId,
                orderParams.serviceName ?: "",
                viewState.serviceId,
                orderParams.userProfileDataSource.getAccountType(),
                false
            )
        )
        analytics.trackEvent(
            AnalyticsEvent.OrderCreatedInProject(
                viewState.projectId,
                orderId.toString()
            )
        )
        // Profile attachment is attempted only for screens opened from a profile, and any error in
        // it is ignored.
        val trackExceptionHandler = CoroutineExceptionHandler { _, _ -> }
        launch(trackExceptionHandler) {
            val profileInfo = orderParams.profileId
            if (profileInfo != null) {
                addProfileToOrder(profileInfo.id, orderId)
            }
        }
    }

    internal fun addProfileToOrder(profileId: String, orderId: Long) {
        val addProfileExceptionHandler = CoroutineExceptionHandler { _, _ -> }
        launch(Dispatchers.IO + addProfileExceptionHandler) {
            val profileInfo = orderRepository.addProfileToOrder(profileId, orderId)
            // One profile is attached per call, so the count is always 1; the source fields may be
            // null when the repository returns no info.
            trackOrderProfiles(orderId, 1, profileInfo)
        }
    }

    private fun trackOrderProfiles(orderId: Long, profilesCount: Int, profileInfo: OrderProfileInfo?) {
        analytics.trackEvent(
            AnalyticsEvent.AddProfileToOrder(orderId, profilesCount, profileInfo?.source, profileInfo?.sourceDetails)
        )
        analytics.trackEvent(
            AnalyticsEvent.AddProfileToOrderResult(orderId, profilesCount, profileInfo?.source, profileInfo?.sourceDetails)
        )
    }

    /**
     * Both pick actions reuse the retry path, so they do nothing without a sessionId.
     */
    override fun pickSpecialistForProfiles() = onRetryRequested()

    override fun pickOtherSpecialistForProfiles() = onRetryRequested()

    override fun onBackClick() {
        effects.setValue(CreateOrderViewEffect.Back)
    }

    /**
     * Returning to creation goes to all fields after any confirmation; onBack plainly closes.
     */
    override fun returnToOrderCreation() = requestClose(true)

    override fun onBack() = requestClose(false)

    companion object {
        private const val AMPLITUDE_CATEGORY = "UK"
    }
}
