/*
 * Runs the order-creation screen. On first load it checks the current service for a duplicate
 * order: if one is found it asks the user through a dialog, and otherwise it starts a wizard
 * session, choosing the seamless or the linear wizard from the session the interactor returns.
 * Wizard callbacks then arrive here. Most of them record the current page id in state and send
 * analytics, while the slide, suggestion and progress callbacks also remember the session, sync
 * the order hash and load the profile count. When an order is created, its files are uploaded, the
 * creation analytics go out once and the order is saved, with a failed save kept as pending for
 * the next load. All state is a single CreateOrderState replaced by copies, and dialog answers
 * come back through onMessage keyed by the companion's action constants.
 */
package ru.quarevio.client.features.createorder.viewmodel

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AddProfileResult
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.AnalyticsTracker
import ru.quarevio.CreateOrderArgs
import ru.quarevio.CreateOrderCallbacks
import ru.quarevio.CreateOrderEvent
import ru.quarevio.CreateOrderInteractor
import ru.quarevio.CreateOrderRouter
import ru.quarevio.CreateOrderState
import ru.quarevio.DialogBuilder
import ru.quarevio.DialogCommand
import ru.quarevio.DialogResult
import ru.quarevio.DuplicateResult
import ru.quarevio.ErrorHandler
import ru.quarevio.EventContext
import ru.quarevio.ProgressState
import ru.quarevio.PendingOrder
import ru.quarevio.ResourceProvider
import ru.quarevio.SeamlessSession
import ru.quarevio.SlideData
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.android.wizard.api.objects.WizardFileType
import ru.quarevio.android.wizard.api.objects.WizardFromSection
import ru.quarevio.android.wizard.api.objects.WizardGeoSuggestType
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FileType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.GeoSuggestType
import ru.quarevio.shared.clickhouse.data.OrderHideFromPrepsAction
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.summary.data.SummaryEvent
import ru.quarevio.t61

/**
 * Implements CreateOrderCallbacks, so the wizard screens call straight into this view model. The
 * args stay fixed for its whole life, while the service and project ids it works with are copied
 * into state at creation and read from there afterwards.
 */
class CreateOrderViewModel(
    private val args: CreateOrderArgs,
    private val router: CreateOrderRouter,
    private val errorHandler: ErrorHandler,
    private val interactor: CreateOrderInteractor,
    private val analytics: Analytics,
    private val analyticsTracker: AnalyticsTracker,
    private val resourceProvider: ResourceProvider,
) : BaseViewModel<CreateOrderState>(), CreateOrderCallbacks {

    /**
     * Only reports the failure and leaves state alone. It is used for the interactor calls whose
     * outcome the screen does not wait on: starting the wizard, handling wizard events and
     * clearing the module.
     */
    private val handler = CoroutineExceptionHandler { _, e -> errorHandler.report(e) }

    override fun getErrorTracker(): ErrorHandler = errorHandler

    override fun getErrorScreenName() = screenName

    /**
     * The state is built positionally. Only the service id, the project id and
     * sendOrderInfoOnStart come from args; every other field starts as null, false, true, 0 or -1
     * until callbacks fill it in.
     */
    override fun createDefaultState(): CreateOrderState = CreateOrderState(
        CreateOrderState.Progress(null, 0, false),
        ProgressState.Loading(),
        null,
        args.serviceId,
        args.projectId,
        null,
        null,
        null,
        false,
        false,
        -1,
        null,
        false,
        true,
        args.sendOrderInfoOnStart,
        true,
        null,
        false,
        false,
        false,
        null,
    )

    /**
     * Only posts an event; the observer of the event stream decides what going back means.
     */
    override fun onBackPressed() = postEvent(CreateOrderEvent.BackPressed)

    override fun onPageChanged(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
    }

    /**
     * Runs the duplicate check and the wizard start directly, without the state reset and the
     * pending-order handling that onFirstLoad does.
     */
    override fun loadContent() {
        launchWork(block = firstLoad())
    }

    override fun onFirstLoad() {
        // Read before the copy below sets pendingOrder to null, otherwise the pending save would
        // be lost.
        val pendingOrder = requireState().pendingOrder
        setState(
            requireState().copy(
                initialLoadingState = ProgressState.Loading(-1),
                errorState = null,
                pendingOrder = null,
            )
        )

        // a created order that failed to be saved is saved again first
        if (pendingOrder != null) saveCreatedOrder(pendingOrder.authToken, pendingOrder.orderId, pendingOrder.orderToken)
        else if (requireState().isDuplicateSkipped) initWizard(args.forceNewWizard)
        else launchWork(null, firstLoad())
    }

    /**
     * Returned as a lambda so it can be passed as a launchWork block. When a duplicate exists, the
     * wizard is not started here; it starts later from the user's answer in onMessage.
     */
    private fun firstLoad(): suspend CoroutineScope.() -> Unit = {
        if (!checkDuplicateOrderExists(requireState().serviceId)) initWizard(false)
    }

    override fun onUploadFileValidationSuccess(type: WizardFileType, pageId: EventContext) {
        // toFileType maps the wizard's file type onto the analytics file type; the first argument
        // is left null.
        analyticsTracker.track(ClickhouseEvent.WizardUploadFileValidationSuccess(null, toFileType(type), pageId))
    }

    override fun onLocationPermissionSuccess(pageId: EventContext) {
        // Like most wizard callbacks, this one stores pageId before tracking, so later reads of
        // state.pageId, such as the profile-count and seamless-close analytics, see the latest
        // page.
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardLocationPermissionSuccess(pageId))
    }

    override fun onUseMyLocationSuccess(lat: String, lon: String, pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardUseMyLocationSuccess(pageId, lat, lon))
    }

    override fun onUseMyLocationClicked(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardUseMyLocationClicked(pageId))
    }

    override fun onLocationPermissionRequested(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardLocationPermissionRequested(pageId))
    }

    override fun onWizardOpened(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analytics.send(AnalyticsEvents.WizardOpened(requireState().projectId, requireState().serviceId))
    }

    override fun onPageGeoSearchShown(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.PageGeoSearchShown(pageId))
    }

    override fun onYandexSuggestFailed(pageId: EventContext, error: String) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardYandexSuggestFailed(pageId, error))
    }

    override fun onGeoSuggestClicked(type: WizardGeoSuggestType, position: Int?, text: String?, pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        // Exhaustive over the three wizard geo types, so adding a new wizard type breaks
        // compilation here until it is mapped.
        val suggestType = when (type) {
            WizardGeoSuggestType.BUBBLE_HINT -> GeoSuggestType.BUBBLE_HINT
            WizardGeoSuggestType.SUGGEST -> GeoSuggestType.SUGGEST
            WizardGeoSuggestType.GEO -> GeoSuggestType.GEO
        }
        analyticsTracker.track(ClickhouseEvent.WizardGeoSuggestClicked(pageId, suggestType, position, text))
    }

    override fun onInputBegun(slideId: Int, slideName: String, pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        // slideId is sent as a string, while onAnswerSet and onAnswerUnset also send the integer
        // problemType.
        analyticsTracker.track(ClickhouseEvent.WizardInputBegunEvent(pageId, slideId.toString(), slideName))
    }

    /**
     * The file-upload callbacks track analytics only and never update pageId in state.
     */
    override fun onUploadFileValidationFailed(errorText: String, type: WizardFileType, pageId: EventContext) {
        analyticsTracker.track(
            ClickhouseEvent.WizardUploadFileValidationFailed(null, errorText, toFileType(type), pageId)
        )
    }

    override fun onWizardUploadFileClicked(type: WizardFileType, pageId: EventContext) {
        analyticsTracker.track(ClickhouseEvent.WizardUploadFileClicked(null, toFileType(type), pageId))
    }

    override fun onAnswerSet(slideId: Int, problemType: Int, slideName: String, pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardAnswerSetEvent(pageId, slideId.toString(), problemType, slideName))
    }

    /**
     * A bound reference to the given state, so error analytics use that state object rather than
     * whatever state is current when the error is handled.
     */
    override fun errorData(state: CreateOrderState): (Throwable) -> Unit = state::onErrorAnalytics

    fun toFileType(type: WizardFileType): FileType = when (type) {
        WizardFileType.DOCUMENT -> FileType.DOCUMENT
        WizardFileType.PHOTO -> FileType.PHOTO
    }

    override fun onMessage(key: String, data: DialogResult?) {
        // Unknown keys are ignored. Each branch casts with as?, so a result of the wrong type
        // silently does nothing.
        when (key) {
            ACTION_ADD_PROFILE_TO_ORDER_CONFIRM -> (data as? AddProfileResult)?.let {
                addProfileToOrder(it.profileId, it.orderId)
            }

            ACTION_DUPLICATE_ESCAPE -> (data as? DuplicateResult)?.let {
                val duplicateOrderId = it.orderId
                // Set so that a later onFirstLoad goes straight to the wizard instead of showing
                // the duplicate dialog again.
                setState(requireState().copy(isDuplicateSkipped = true))
                analyticsTracker.track(
                    ClickhouseEvent.DoubleOrderPopupNewOrderClickedEvent(duplicateOrderId.toString())
                )
                initWizard(true)
            }

            // Reached from the dialog raised in onSummaryEvents. isBackToLinearWizard is already
            // true by then, so initWizard takes the linear branch.
            ACTION_BACK_TO_LINEAR_WIZARD -> initWizard(true)

            ACTION_ADD_PROFILE_TO_ORDER_ESCAPE -> (data as? AddProfileResult)?.let {
                // Declining the retry after a failed add returns to the order using the order
                // token held in state.
                router.returnToOrder(it.profileId, args.projectId, requireState().orderToken)
            }

            ACTION_DUPLICATE_CONFIRM -> (data as? DuplicateResult)?.let {
                val orderId = it.orderId
                // With no profile in args, the user is simply switched to the existing order; with
                // a profile, that profile is first added to the existing order.
                val profileId = args.profile?.profileId

                if (profileId == null) {
                    analyticsTracker.track(
                        ClickhouseEvent.DoubleOrderPopupSwitchToActiveOrderClickedEvent(orderId.toString())
                    )
                    router.switchToOrder(orderId, requireState().progress.profilesCount, false)
                } else {
                    analyticsTracker.track(
                        ClickhouseEvent.DoubleOrderPopupAddPrepToCartClickedEvent(profileId, orderId.toString())
                    )
                    addProfileToOrder(profileId, orderId)
                }
            }
        }
    }

    override fun onSummaryEvents(events: List<SummaryEvent>) {
        if (events.contains(SummaryEvent.ProfiXFlagRemoved)) {
            // The flag is set before the dialog opens, so any later initWizard call skips the
            // seamless wizard even when its session would allow it.
            setState(requireState().copy(isBackToLinearWizard = true))
            showBackToLinearWizardDialog()
        }
    }

    override fun onOrderHideFromPrepsClicked(isHidden: Boolean, pageId: EventContext) {
        val action = if (isHidden) OrderHideFromPrepsAction.SET else OrderHideFromPrepsAction.UNSET
        val event = ClickhouseEvent.OrderHideFromPrepsClicked(action, pageId)
        analyticsTracker.track(event)
    }

    override fun onSuggestionQueryChanged() {
        // Nothing is sent until some callback has stored a session id.
        val sessionId = requireState().sessionId ?: return
        saveProfileOrder(sessionId)
    }

    override fun onTagClicked(slideId: String, pageSource: WizardFromSection, pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        // Only TITLE has an analytics counterpart; every other source is tracked with a null
        // section.
        val type = when (pageSource) {
            WizardFromSection.TITLE -> FromSection.TITLE
            else -> null
        }

        analyticsTracker.track(ClickhouseEvent.WizardTagClicked(slideId, type, pageId))
    }

    override fun onYandexSuggestInvalidRadius(location: String, pageId: EventContext) {
        analyticsTracker.track(ClickhouseEvent.WizardYandexSuggestInvalidRadius(location, pageId))
    }

    override fun onRecentAddressClicked(pageId: EventContext, position: Int, pageSource: WizardFromSection) {
        setState(requireState().copy(pageId = pageId))
        // A TITLE source returns before tracking, although its pageId has already been stored.
        val pageSourceFormatted = when (pageSource) {
            WizardFromSection.SLIDE -> FromSection.SLIDE
            WizardFromSection.PAGE_GEO_SEARCH -> FromSection.PAGE_GEO_SEARCH
            WizardFromSection.TITLE -> return
        }
        analyticsTracker.track(
            ClickhouseEvent.WizardRecentAddressClicked(pageId, position + 1, pageSourceFormatted)
        )
    }

    override fun onUkCloseClicked() {
        analyticsTracker.track(ClickhouseEvent.UkCloseClicked(requireState().serviceId))
        // true makes closeModule finish the whole wizard instead of going back one screen.
        closeModule(true)
    }

    override fun onWizardStartedFirstTime() {
        // Without a service id the interactor is not told that the wizard started.
        val serviceId = requireState().serviceId ?: return
        launchWork(t61.d.plus(handler)) { interactor.onWizardStarted(serviceId) }
    }

    override fun onWizardEventsReceived(events: List<WizardEvent>) {
        launchWork(t61.d.plus(handler)) { interactor.handleWizardEvents(events) }
    }

    override fun onSlideShown(
        sessionId: String,
        events: List<WizardEvent>,
        slideNumber: Int,
        slidesCount: Int,
        percent: Int,
        pageId: EventContext?
    ) {
        // Compares against the slide number stored by the previous call, because slideNumber is
        // only replaced at the end of this method. For example, a stored -1 gives true and a
        // stored 2 gives false.
        if (requireState().isBeforeFirstSlide != (requireState().slideNumber == -1)) {
            setState(requireState().copy(isBeforeFirstSlide = requireState().slideNumber == -1))
        }

        // The tag is saved only when the page context holds it as a non-empty string.
        val slideTag = pageId?.get(SLIDE_TAG_KEY) as? String
        slideTag?.takeIf { it.isNotEmpty() }?.let { interactor.saveSlideTag(it) }

        // the first and the third slides are reported only once
        val serviceId = requireState().serviceId
        // The updated flags are kept in locals and written back together with the progress in the
        // single setState below.
        var isFirstSlideTracked = requireState().isFirstSlideTracked
        if (slideNumber == 1 && !isFirstSlideTracked) {
            if (serviceId != null) analytics.send(AnalyticsEvents.FirstSlideShown(serviceId))
            isFirstSlideTracked = true
        }
        var isThirdSlideTracked = requireState().isThirdSlideTracked
        if (slideNumber == 3 && !isThirdSlideTracked) {
            if (serviceId != null) analytics.send(AnalyticsEvents.ThirdSlideShown(serviceId))
            isThirdSlideTracked = true
        }

        if (events.isNotEmpty()) onWizardEventsReceived(events)

        // When a profile came in args the count of profiles is never loaded, so the method returns
        // right after the state update.
        val hasProfile = args.profile != null
        onOrderLoaded(sessionId)
        setState(
            requireState().copy(
                progress = requireState().progress.copy(percent = percent),
                pageId = pageId,
                isFirstSlideTracked = isFirstSlideTracked,
                isThirdSlideTracked = isThirdSlideTracked,
                slideNumber = slideNumber,
            )
        )
        if (hasProfile) return

        // A ServiceSelected event in this batch overrides the ids used for counting, though the
        // ids in state stay unchanged. For example, a selected service 12 is counted even while
        // state still holds service 5.
        val serviceSelected = events.find { it is WizardEvent.ServiceSelected } as WizardEvent.ServiceSelected?
        loadProfilesCount(
            sessionId,
            serviceSelected?.serviceId ?: requireState().serviceId,
            serviceSelected?.projectId ?: requireState().projectId
        )
    }

    override fun onSuggestionSelected(sessionId: String, serviceId: Int?, projectId: String?) {
        // A chosen suggestion ends the initial loading state before the count of profiles is
        // requested.
        setState(requireState().copy(initialLoadingState = ProgressState.Loaded))
        loadProfilesCount(sessionId, serviceId, projectId)
    }

    override fun onSlideSuggest(sessionId: String, pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        // Uses the service and project ids from args, not the ones in state.
        loadProfilesCount(sessionId, args.serviceId, args.projectId)
    }

    override fun onCloseClicked(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        closeModule(false)
    }

    override fun onTryToSkipFailed(pageId: EventContext) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardTryToSkipFailedEvent(pageId))
    }

    override fun onAnswerUnset(
        slideId: Int,
        problemType: Int,
        slideName: String,
        pageId: EventContext
    ) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(
            ClickhouseEvent.WizardAnswerUnsetEvent(pageId, slideId.toString(), problemType, slideName)
        )
    }

    override fun onProgressChanged(sessionId: String, pageId: EventContext) {
        // The session is recorded before the loading state is marked loaded, so the order hash is
        // synced first.
        onOrderLoaded(sessionId)
        setState(
            requireState().copy(
                initialLoadingState = ProgressState.Loaded,
                pageId = pageId,
            )
        )
    }

    /**
     * Called each time the wizard reports completion. The one-time analytics are guarded by
     * isOrderCreated, while the file upload and the save run on every call that carries an order
     * id.
     */
    override fun onOrderCreated(
        sessionId: String,
        slideNumber: Int,
        events: List<WizardEvent>,
        files: Set<WizardFile>,
        pageId: EventContext
    ) {
        onOrderLoaded(sessionId)
        setState(requireState().copy(pageId = pageId))
        // Completion is reported even when no events arrived. With no events the method stops
        // right after this.
        analytics.send(AnalyticsEvents.WizardCompleted(sessionId, slideNumber.toString()))
        if (events.isEmpty()) return

        // An OrderCreated event wins over OrderInfoNotify. If neither event is present, nothing is
        // uploaded or saved.
        val eventOrderId = (events.find { it is WizardEvent.OrderCreated } as WizardEvent.OrderCreated?)?.orderId?.toLong()
            ?: (events.find { it is WizardEvent.OrderInfoNotify } as WizardEvent.OrderInfoNotify?)?.orderId?.toLong()
            ?: return

        // Taken from the same kinds of event as the order id, but it may stay null, and then the
        // save gets a null token.
        val eventOrderToken = (events.find { it is WizardEvent.OrderCreated } as WizardEvent.OrderCreated?)?.orderToken
            ?: (events.find { it is WizardEvent.OrderInfoNotify } as WizardEvent.OrderInfoNotify?)?.orderToken

        // Null unless the wizard created an auth token during this session.
        val eventAuthToken = (events.find { it is WizardEvent.AuthTokenCreated } as WizardEvent.AuthTokenCreated?)?.token

        if (files.isNotEmpty()) uploadOrderFiles(files, eventOrderId, sessionId)

        // Sent once per view model. The order token in these events is the one held in state, not
        // eventOrderToken.
        if (!requireState().isOrderCreated) {
            val orderId = eventOrderId.toString()
            analytics.send(
                AnalyticsEvents.OrderCreated(
                    orderId,
                    args.profile?.profileId,
                    requireState().projectId,
                    requireState().orderToken,
                    args.referrer ?: "",
                    requireState().serviceId,
                    args.entryPoint.getApi()
                )
            )
            analytics.send(AnalyticsEvents.OrderCreatedForProject(requireState().projectId, orderId))
            val serviceId = requireState().serviceId
            analytics.send(AnalyticsEvents.OrderCreatedWithHash(eventOrderId, serviceId, requireState().orderHash))
            analytics.send(AnalyticsEvents.OrderCreatedForService(eventOrderId, serviceId))
            // The interactor's order state is reset before the flag is set.
            interactor.resetOrderState()
            setState(requireState().copy(isOrderCreated = true))
        }
        saveCreatedOrder(eventAuthToken, eventOrderId, eventOrderToken)
    }

    override fun onRecentAddressesShown(pageId: EventContext, recentAddressesQuantity: Int) {
        setState(requireState().copy(pageId = pageId))
        analyticsTracker.track(ClickhouseEvent.WizardRecentAddressesShown(pageId, recentAddressesQuantity))
    }

    /**
     * Launched with no extra error handler, so a failed upload does not stop the rest of
     * onOrderCreated.
     */
    private fun uploadOrderFiles(files: Set<WizardFile>, orderId: Long, sessionId: String) {
        launchWork(null) { interactor.uploadOrderFiles(files, orderId, sessionId) }
    }

    fun loadProfilesCount(
        sessionId: String,
        serviceId: Int?,
        projectId: String?,
    ) {
        // Callers such as onSuggestionSelected and onSlideSuggest rely on this check to skip
        // counting when a profile came in args.
        if (args.profile != null) return
        // On failure the count is set to 0, so the screen does not keep showing an older count.
        val errorDelegate = CoroutineExceptionHandler { _, e ->
            errorHandler.report(e)
            setState(requireState().copy(progress = requireState().progress.copy(profilesCount = 0)))
        }

        launchWork(errorDelegate) {
            val profilesCount = interactor.loadProfilesCount(
                sessionId,
                requireState().orderToken,
                serviceId,
                projectId
            )

            analyticsTracker.track(
                ClickhouseEvent.ListingPrepsCountReceived(
                    profilesCount,
                    projectId,
                    requireState().orderToken,
                    serviceId,
                    requireState().pageId,
                )
            )

            // hasNewProfilesCount stays true until saveProfileOrder passes it on and clears it.
            setState(
                requireState().copy(
                    progress = requireState().progress.copy(profilesCount = profilesCount),
                    hasNewProfilesCount = true
                )
            )
        }
    }

    /**
     * Launched as work, so the routing and the state updates below happen after the suspending
     * session calls return.
     */
    fun initWizard(forceNew: Boolean) = launchWork {
        val existingSession = args.existingSession
        // A new session is created when there is no existing session or when forceNew is set.
        // Otherwise the existing order is reused, with the availability check filling the
        // session's second field.
        val seamlessSession = if (existingSession == null || forceNew) {
            val profile = args.profile
            interactor.createSeamlessSession(
                requireState().serviceId,
                args.requestKey,
                profile?.profileId,
                profile?.isSelected ?: false,
                forceNew,
                args.isModule,
            )
        } else SeamlessSession(
            existingSession.orderId,
            interactor.checkOrderAvailable(existingSession.orderId),
            existingSession.orderToken
        )

        // The seamless wizard is used only if the session allows it and the user has not been sent
        // back to the linear wizard.
        if (seamlessSession.refreshToken && !requireState().isBackToLinearWizard) {
            setState(requireState().copy(isSeamlessWizard = true))
            router.startSeamlessWizard(
                seamlessSession.orderId,
                seamlessSession.orderToken,
                args.projectId,
                args.serviceId,
                forceNew,
                args.source
            )
        } else {
            // The progress bar is shown only for the linear wizard, and isSeamlessWizard is
            // cleared, so closeModule does not track a seamless close.
            setState(
                requireState().copy(
                    progress = requireState().progress.copy(isShown = true),
                    isSeamlessWizard = false,
                )
            )

            router.startWizard(
                seamlessSession.orderId,
                seamlessSession.orderToken,
                forceNew,
                args.profile?.let {
                    // With a profile in args, the wizard starts with that profile's specialisation
                    // already filled in.
                    SlideData(
                        it.specId,
                        it.region.getName(),
                        it.serviceId,
                        resourceProvider.getString(R.string.create_order_selected_spec)
                    )
                },
                requireState().isBackToLinearWizard
            )
        }

        // The order id is passed where a session id is expected, so the order hash is synced for
        // this order.
        setState(requireState().copy(orderToken = seamlessSession.orderToken))
        onOrderLoaded(seamlessSession.orderId)
        // sendOrderInfoOnInit starts from args.sendOrderInfoOnStart and is cleared after the first
        // send, so later calls to initWizard do not send the order info again.
        if (requireState().sendOrderInfoOnInit) {
            saveProfileOrder(seamlessSession.orderId)
            setState(requireState().copy(sendOrderInfoOnInit = false))
        }
    }

    fun closeModule(isAllSteps: Boolean) {
        // Clearing the module is not awaited; the routing below happens right away.
        launchWork(t61.d.plus(handler)) { interactor.clearModule() }

        if (requireState().isSeamlessWizard) {
            val event = ClickhouseEvent.SeamlessWizardClosed(args.source, requireState().pageId)
            analyticsTracker.track(event)
        }

        if (isAllSteps) router.finishWizard() else router.goBack()
    }

    fun addProfileToOrder(profileId: String, duplicateOrderId: Long) {
        // A failed add shows the error as a popup, then offers a retry dialog whose confirm and
        // escape actions are handled in onMessage.
        val addProfileErrorHandler = CoroutineExceptionHandler { _, e ->
            handleError(e, ErrorView.POPUP)
            showAddProfileToOrderFailedDialog(profileId, duplicateOrderId)
        }
        launchWork(t61.d.plus(addProfileErrorHandler)) {
            interactor.addProfileToOrder(profileId, duplicateOrderId)
            // Runs only after the add succeeds, using the count of profiles held in state at that
            // moment.
            router.switchToOrder(duplicateOrderId, requireState().progress.profilesCount, false)
        }
    }

    suspend fun checkDuplicateOrderExists(serviceId: Int?): Boolean {
        // Returning false lets firstLoad start the wizard. A null service id, or no duplicate
        // found, skips the dialog.
        if (serviceId == null) return false
        val duplicateOrderId = interactor.findDuplicateOrderId(serviceId) ?: return false
        analyticsTracker.track(ClickhouseEvent.DoubleOrderPopupShownEvent(duplicateOrderId.toString()))
        showDuplicateOrderDialog(duplicateOrderId)
        return true
    }

    private fun showDuplicateOrderDialog(duplicateOrderId: Long) {
        // Confirm and escape both carry the duplicate order id back to onMessage as a
        // DuplicateResult.
        val dialog: DialogBuilder.() -> Unit = {
            positiveAction = ACTION_DUPLICATE_CONFIRM
            negativeAction = ACTION_DUPLICATE_ESCAPE
            data = DuplicateResult(duplicateOrderId)
        }
        postCommand(DialogCommand.create(dialog))
    }

    private fun showAddProfileToOrderFailedDialog(profileId: String, duplicateOrderId: Long) {
        val dialog: DialogBuilder.() -> Unit = {
            positiveAction = ACTION_ADD_PROFILE_TO_ORDER_CONFIRM
            negativeAction = ACTION_ADD_PROFILE_TO_ORDER_ESCAPE
            data = AddProfileResult(profileId, duplicateOrderId)
        }
        postCommand(DialogCommand.create(dialog))
    }

    /**
     * Only a positive action is set, so onMessage gets no other key from this dialog.
     */
    private fun showBackToLinearWizardDialog() {
        val dialog: DialogBuilder.() -> Unit = {
            positiveAction = ACTION_BACK_TO_LINEAR_WIZARD
        }
        postCommand(DialogCommand.create(dialog))
    }

    // remembers the session and keeps its order hash in sync with the interactor
    fun onOrderLoaded(sessionId: String) {
        setState(requireState().copy(sessionId = sessionId))
        // A hash already in state is preferred. Otherwise it is loaded for this session, and if
        // none is found only the session id is kept. A hash set earlier is also saved under each
        // later session id.
        val orderHash = requireState().orderHash ?: interactor.loadOrderHash(sessionId) ?: return
        interactor.saveOrderHash(sessionId, orderHash)
        setState(requireState().copy(orderHash = orderHash))
    }

    fun saveProfileOrder(sessionId: String) {
        // The flag sent here is true only if a count of profiles arrived since the last send; it
        // is then cleared below.
        router.sendOrderInfo(
            requireState().serviceId,
            requireState().projectId,
            sessionId,
            requireState().orderToken,
            requireState().hasNewProfilesCount
        )
        setState(requireState().copy(hasNewProfilesCount = false))
    }

    fun saveCreatedOrder(
        accessToken: String?,
        orderId: Long,
        orderToken: String?
    ) {
        // On failure the order is stored as pendingOrder, which onFirstLoad saves again before
        // anything else.
        val saveErrorHandler = CoroutineExceptionHandler { _, e ->
            errorHandler.report(e)
            // kept so that the next load saves the order again
            setState(requireState().copy(pendingOrder = PendingOrder(accessToken, orderId, orderToken)))
        }
        launchWork(saveErrorHandler) {
            interactor.saveCreatedOrder(accessToken, orderId, orderToken)
        }
    }

    /**
     * Returned by getErrorScreenName to label errors from this screen.
     */
    private val screenName: String = "CreateOrder"

    /**
     * The action keys must match between the dialogs built here and the branches of onMessage.
     * SLIDE_TAG_KEY is the key read from the page context in onSlideShown.
     */
    private companion object {
        const val ACTION_ADD_PROFILE_TO_ORDER_CONFIRM = "action_add_profile_to_order_confirm"
        const val ACTION_ADD_PROFILE_TO_ORDER_ESCAPE = "action_add_profile_to_order_escape"
        const val ACTION_DUPLICATE_CONFIRM = "action_duplicate_confirm"
        const val ACTION_DUPLICATE_ESCAPE = "action_duplicate_escape"
        const val ACTION_BACK_TO_LINEAR_WIZARD = "ACTION_BACK_TO_LINEAR_WIZARD"
        const val SLIDE_TAG_KEY = "wizard_slide_tag"
    }
}
