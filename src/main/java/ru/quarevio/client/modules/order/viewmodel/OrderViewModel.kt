/*
 * Drives the order screen. It holds an OrderState, loads the order and its advice cards through
 * the interactor, and turns chat, lifecycle and UI callbacks into new state, analytics events and
 * router navigation. onStateInitialized does the first load: it decides the machinery A/B flag,
 * may post the notifications dialog, builds the screen, connects chat and follows the deep link.
 * onStart opens the chat connection, the order-publish stream and the publish-finish wait, and
 * onStop tears them down. Every change replaces the whole state through copy and setState,
 * rereading the latest state with requireState each time. Work launched through launchSafely only
 * reports its failures to the error reporter.
 */
package ru.quarevio.client.modules.order.viewmodel

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AlertData
import ru.quarevio.ChatConnectionListener
import ru.quarevio.ChatUpdate
import ru.quarevio.ChatUpdatesListener
import ru.quarevio.OrderChatsRepository
import ru.quarevio.DialogResult
import ru.quarevio.ErrorReporter
import ru.quarevio.ErrorTracker
import ru.quarevio.ErrorData
import ru.quarevio.OrderChatsListener
import ru.quarevio.OrderDeepLink
import ru.quarevio.OrderViewEvent
import ru.quarevio.OrderContext
import ru.quarevio.OrderInteractor
import ru.quarevio.OrderRouter
import ru.quarevio.OrderTab
import ru.quarevio.OrderViewOutput
import ru.quarevio.LoadingState
import ru.quarevio.Settings
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.core.designsystem.error.BannerView
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.modules.order.data.OrderAction
import ru.quarevio.client.modules.order.view.OrderState
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.orders.data.OrderActualizeCard
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.usecases.abtestresolver.AbTestRemoteConfig
import ru.quarevio.ErrorState
import ru.quarevio.DialogFactory
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.clickhouse.data.ClickedPlace
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * Acts as the OrderViewOutput for the view and as the orders, chat-controller and message listener
 * passed to connectChat. OrderRouter calls not overridden here are forwarded to router by
 * delegation.
 */
class OrderViewModel(
    private val errorReporter: ErrorReporter,
    override val errorTracker: ErrorTracker,
    private val router: OrderRouter,
    internal val params: OrderContext,
    private val repository: OrderInteractor,
    private val analytics: AnalyticsTracker,
    private val chatsSource: OrderChatsRepository,
    private val settings: Settings
) : BaseViewModel<OrderState.OrderScreen, OrderState>(),
    OrderViewOutput,
    OrderRouter by router,
    OrderChatsListener,
    ChatConnectionListener,
    ChatUpdatesListener {

    override val errorScreenName: String = "Order"

    /**
     * Collects publish changes of the order while the screen is started; it is set in onStart and
     * cancelled in onStop.
     */
    private var publishJob: Job? = null
    /**
     * Replaced in onStart and onStateInitialized; it is cancelled and nulled only by
     * cancelPublishFinishDelay, which runs on start, stop and clear.
     */
    internal var publishFinishJob: Job? = null
    /**
     * Collects observeOrder updates. subscribeOnOrder starts it only when a chat token is in
     * state, and onStop cancels it.
     */
    private var orderJob: Job? = null
    /**
     * Feeds advice cards to AdvicesCollector; onRetry cancels it before restarting, so only the
     * new collector writes advices.
     */
    private var advicesJob: Job? = null
    /**
     * Set once the pinned chat from params has been opened, so later pinned-chat changes don't
     * open it again for the life of this view model.
     */
    private var chatOpened: Boolean = false

    /**
     * Internal accessor pairing requireState and setState; inside this class the methods call
     * those two directly.
     */
    internal var state: OrderState
        get() = requireState()
        set(value) = setState(value)

    /**
     * Starting state before any order data: tabs show a skeleton and the loading skeleton layout
     * depends on isJustCreated. isOrderJustCreated is copied from params, and onStart checks it
     * before waiting for publish finish.
     */
    override fun createDefaultState(): OrderState = OrderState(
        payload = OrderState.OrderScreen(
            tabsState = OrderState.TabsState.SKELETON
        ),
        loadingState = createDefaultLoading(),
        isOrderJustCreated = params.isJustCreated
    )

    /**
     * A just-created or externally opened order leaves to the main screen; any other order makes
     * the router go back one step.
     */
    override fun onBackPressed() {
        disableAdvicesSpringAnimation()
        if (params.isJustCreated || params.isOpenedExternally) {
            router.exitToMain()
        } else {
            router.goBack()
        }
    }

    /**
     * Marks the chat as connected, then resubscribes chat and the order stream if a token exists.
     * It restarts the publish-changes collection so each emission reloads the order, and logs a
     * preset order opening. For a just-created order whose publish has not finished, it waits for
     * publish finish and then sets isOrderPublishFinished.
     */
    override fun onStart(owner: LifecycleOwner) {
        val connectionState = requireState().chatConnectionState.copy(isConnected = true)
        setState(requireState().copy(chatConnectionState = connectionState))
        val chatConnectionState = requireState().chatConnectionState
        // isConnected was set to true just above, so in practice only the chat token decides
        // this. The chat and order subscriptions start only when the token is already in state;
        // otherwise this start subscribes to neither.
        if (chatConnectionState.chatToken != null && chatConnectionState.isConnected) {
            // This view model is passed three times, as orders, chat-controller and message
            // listener; onStop unsubscribes the same three with unsubscribeChats. The description
            // is null here, while onStateInitialized passes the loaded one.
            repository.connectChat(
                params.orderId,
                null,
                this,
                this,
                this,
                requireState().isJustCreatedMachinery
            )
            subscribeOnOrder()
        }
        // The collector from a previous start is cancelled before a new one is launched, so a
        // restart doesn't leave two collectors reloading the order.
        publishJob?.cancel()
        publishJob = null
        publishJob = launchSafely {
            // Each publish-change emission triggers a full loadOrder, which rebuilds the screen
            // from a freshly loaded order.
            repository.observeOrderPublishChanges(params.orderId).collect { loadOrder() }
        }
        if (requireState().presetId != null) {
            analytics.track(
                ClickhouseEvent.PresetOrderOpenedEvent(params.orderId.toString())
            )
        }
        // Any earlier wait is dropped first, so the field holds only the wait started below.
        cancelPublishFinishDelay()
        val content = requireState().payload
        // Example: isOrderJustCreated true and isOrderPublishFinished false starts the wait. If
        // onStateInitialized already set the payload flag to true, no wait is started.
        if (!content.isOrderPublishFinished && requireState().isOrderJustCreated) {
            publishFinishJob = launchWork(null) {
                repository.awaitOrderPublishFinish(params.orderId)
                // State is reread after the suspend call, so fields changed while waiting are
                // kept.
                setState(requireState().copy(payload = requireState().payload.copy(isOrderPublishFinished = true)))
            }
        }
    }

    /**
     * Reverses onStart. It unsubscribes the three listeners, stops the order stream and the
     * publish collector, drops the publish-finish wait and marks the chat disconnected, so the
     * next onStart subscribes afresh.
     */
    override fun onStop(owner: LifecycleOwner) {
        repository.unsubscribeChats(this, this, this)
        orderJob?.cancel()
        orderJob = null
        val newState = requireState()
            .chatConnectionState
            .copy(isConnected = false)
        setState(requireState().copy(chatConnectionState = newState))
        publishJob?.cancel()
        publishJob = null
        cancelPublishFinishDelay()
    }

    /**
     * A live connection clears the status text; the other connection callbacks put a string
     * resource in its place.
     */
    override fun onConnected() {
        setState(requireState().withStatusText(null))
    }

    override fun onUpdating() {
        setState(requireState().withStatusText(R.string.order_messenger_updating))
    }

    override fun onDisconnected() {
        setState(requireState().withStatusText(R.string.order_messenger_waiting_network))
    }

    /**
     * Clears the error state, then reloads the order and restarts the advice collection. The
     * previous advice job is cancelled, so only the new collector updates advices.
     */
    override fun onRetry() {
        setState(requireState().withErrorState(null))
        launchWork(null) { loadOrder() }
        advicesJob?.cancel()
        advicesJob = launchWork(null) { loadAdvices() }
    }

    override fun onWaitingForNetwork() {
        setState(requireState().withStatusText(R.string.order_messenger_waiting_network))
    }

    override fun onConnecting() {
        setState(requireState().withStatusText(R.string.order_messenger_connecting))
    }

    /**
     * Cancels the publish-finish wait before the base class clears the view model.
     */
    override fun onCleared() {
        cancelPublishFinishDelay()
        super.onCleared()
    }

    /**
     * Runs when the base class reports the state initialized. It starts collecting advices, then
     * loads the order and, in order: sends finished active orders away, works out the machinery
     * flag, applies the order, starts side tasks, decides the publish wait, builds the screen,
     * connects chat and follows the deep link.
     */
    override fun onStateInitialized() {
        advicesJob = launchWork { loadAdvices() }
        launchWork {
            val experiment = AbTestExperiment.Values.MACHINERY_AB_TEST
            val orderId = params.orderId
            val order = repository.loadOrder(orderId)
            // An order that is both finished and active goes to the closed-order screen, and
            // nothing else in this block runs.
            if (order.isFinished && order.isActive) {
                router.openOrderClosedScreen(params.orderId)
                return@launchWork
            }

            // A cancelled order (non-null cancelBlock) never takes part. An existing order uses
            // its stored test result, and a new order asks needToShowExperiment. When remote
            // config is enabled it overrides both: DEFAULT keeps the local decision, FORCE_B
            // forces true and any other value gives false.
            val isMachineryEnabled = if (order.cancelBlock != null) {
                // if order is canceled, disable A/B test
                false
            } else {
                // An existing order with no stored test gets false. Example: remote disabled and a
                // stored result equal to bCase gives true.
                if (!params.isNewOrder) {
                    val test = settings.abTestRepository.findTest(experiment, orderId)
                    if (test != null) {
                        if (!settings.isRemoteEnabled()) {
                            test.getResultOrDefault() == experiment.bCase
                        } else {
                            // The remote value is read as a Long under this experiment's key and
                            // mapped to an AbTestRemoteConfig entry.
                            val config = AbTestRemoteConfig.findByValue(settings.remoteConfig.getLong(settings.keyFor(experiment)))
                            when (config) {
                                AbTestRemoteConfig.DEFAULT -> test.getResultOrDefault() == experiment.bCase
                                AbTestRemoteConfig.FORCE_B -> true
                                else -> false
                            }
                        }
                    } else {
                        false
                    }
                } else {
                    if (!settings.isRemoteEnabled()) {
                        settings.abTestRepository.needToShowExperiment(orderId)
                    } else {
                        val config = AbTestRemoteConfig.findByValue(settings.remoteConfig.getLong(settings.keyFor(experiment)))
                        when (config) {
                            AbTestRemoteConfig.DEFAULT -> settings.abTestRepository.needToShowExperiment(orderId)
                            AbTestRemoteConfig.FORCE_B -> true
                            else -> false
                        }
                    }
                }
            }

            // The flag is stored in its own setState first, so applyOrderInput then works on a
            // state that already holds it.
            setState(requireState().copy(isMachinery = isMachineryEnabled))

            // Unlike loadOrder and subscribeOnOrder, no screen is passed here; the screen is built
            // and set further down, after the publish-wait decision.
            setState(requireState().applyOrderInput(order, null))

            // Responses are loaded for any existing order, and for a new order only if it is
            // already finished.
            if (!params.isNewOrder || order.isFinished) {
                val serviceId = order.serviceId
                repository.loadOrderResponses(orderId, serviceId)
            }

            // analytics
            order.author?.let { author ->
                author.name?.let { authorName ->
                    analytics.track(ClickhouseEvent.OrderOpened(order.id, authorName, order.cityId.orEmpty()))
                }
            }

            // The side tasks below run through launchSafely, so a failure in one is reported and
            // does not stop the rest of this block.
            launchSafely {
                repository.loadChatData()
            }

            // Only orders in Status0 or Status10 may prompt for push permission.
            val isNeedPush = order.status == OrderStatus.Status0 || order.status == OrderStatus.Status10
            launchSafely {
                val clientIsPushEnabled = repository.isNotificationsAllowed()
                val isPermissionRequested = repository.isPermissionRequested()
                // If notifications are allowed after the app asked for permission, the grant is
                // tracked and the prompt flag is cleared with updatePermissionPrompt(false).
                if (clientIsPushEnabled && isPermissionRequested) {
                    analytics.track(ClickhouseEvent.PushPermissionSystemAllowedAfterRequesting(fromSection = FromSection.ORDER))
                    repository.updatePermissionPrompt(false)
                }

                // The dialog is shown only when push is off for a qualifying status. A new order
                // always gets it; an existing order gets it only when isPublishDialogNeeded
                // returns true.
                if (isNeedPush && !clientIsPushEnabled) {
                    val isNeedShowPushDialog: Boolean
                    if (params.isNewOrder) {
                        isNeedShowPushDialog = true
                    } else {
                        isNeedShowPushDialog = repository.isPublishDialogNeeded()
                    }

                    if (isNeedShowPushDialog) {
                        analytics.track(ClickhouseEvent.PushPermissionRequested(FromSection.ORDER))
                        val dialog = DialogFactory.build {
                            titleRes = R.string.order_dialog_title_enable_notifications
                            messageRes = R.string.order_dialog_description_enable_notifications
                            addAction("action_enable_notifications_submit") {
                                textRes = R.string.order_dialog_enable_enable_notifications
                            }
                            addAction("action_enable_notifications_escape") {
                                textRes = R.string.order_dialog_enable_notifications_close
                                textStyle = ActionTextStyle.M_REGULAR
                            }
                        }
                        // The button results come back through onMessage, matched by the action
                        // ids above.
                        postCommand(dialog)
                    }
                }
            }
            launchSafely {
                // A missing description is saved as an empty string.
                repository.saveOrderDescription(orderId = orderId, description = order.description ?: "")
            }

            // Live order updates are subscribed only for an order that is active and not yet
            // finished.
            if (order.isActive && !order.isFinished) {
                launchSafely {
                    repository.subscribeOrderUpdates(orderId)
                }
            }

            // Decides whether the screen is built as publish-finished. It is finished if machinery
            // is enabled on the order or the state already says so. A new order that needs publish
            // finish waits in publishFinishJob, and any other order counts as finished straight
            // away.
            var isOrderPublishFinished = requireState().payload.isOrderPublishFinished

            if ((order.machineryInfo?.isEnabled == true) || isOrderPublishFinished) {
                // Don't wait publish finish
                isOrderPublishFinished = true
            } else if (params.isNewOrder && params.isPublishFinishNeeded) {
                // wait publish
                publishFinishJob = launchWork { launchOrderPublishFinishDelayBody() }
            } else {
                isOrderPublishFinished = true
            }

            // Example: isNewOrder and isPublishFinishNeeded both true, with machinery off and the
            // flag still false, builds the screen with isOrderPublishFinished false.
            var screen = requireState().buildScreen(order, params.responseCount, params.isNewOrder, isOrderPublishFinished)
            setState(
                requireState().copy(
                    payload = screen,
                )
            )

            // This is the same token check as in onStart, here with the loaded description. If
            // onStart already connected, subscribeOnOrder cancels its earlier job before starting
            // again.
            with(requireState().chatConnectionState) {
                if (chatToken != null && isConnected) {
                    repository.connectChat(
                        orderId = orderId,
                        orderDescription = order.description,
                        ordersListener = this@OrderViewModel,
                        chatControllerListener = this@OrderViewModel,
                        messageListener = this@OrderViewModel,
                        shouldHideActionButtons = requireState().isJustCreatedMachinery,
                    )
                    subscribeOnOrder()
                }
            }
            // Reached only if nothing above threw, since an exception ends this launched block.
            repository.markOrderViewed(orderId = params.orderId)

            // UpdateOrderDetails opens details only when canShowListingTransition is true.
            // Responses passes ids read from the state applied above, so they must be set before
            // this point.
            params.deepLink?.let { deepLink ->
                val isShowMachineOrderToast = requireState().payload.canShowListingTransition
                when (deepLink) {
                    is OrderDeepLink.Details -> openOrderDetails()
                    is OrderDeepLink.UpdateOrderDetails -> if (isShowMachineOrderToast) {
                        openOrderDetails()
                    }
                    is OrderDeepLink.SupportChat -> openSupportChat(deepLink.supportChatId)
                    is OrderDeepLink.Responses -> router.openOrderDeepLink(
                        projectId = requireState().projectId,
                        serviceId = requireState().serviceId,
                        orderId = params.orderId,
                        cityId = requireState().orderCityId,
                        responseId = deepLink.responseId,
                        isFromListing = requireState().isJustCreatedMachinery
                    )
                    // The screen opens on its first tab; a chat link opens as the pinned chat once the order's
                    // chats are known; a second tab or reviews link is not followed here.
                    else -> Unit
                }

            }
        }
    }

    /**
     * Reloads the order and applies it with a fresh screen, built with no response count, as not
     * new, and with a null publish-finished flag.
     */
    private suspend fun loadOrder() {
        val order = repository.loadOrder(params.orderId)
        setState(requireState().applyOrderInput(order, requireState().buildScreen(order, null, false, null)))
    }

    /**
     * Suspends for as long as the advices flow emits; each value goes to an AdvicesCollector
     * holding this view model.
     */
    private suspend fun loadAdvices() {
        repository.getAdvices(params.orderId).collect(AdvicesCollector(this))
    }

    /**
     * Switches to the responses tab built from the current state. The skeleton shows only until
     * onChatsContentShown clears shouldShowResponsesSkeleton, so later switches skip it.
     */
    override fun onChatsTabSelected() {
        val data = requireState().payload.copy(
            currentTab = OrderTab.ResponsesTab(requireState(), params.orderId, null)
        )
        val loadingState = if (requireState().shouldShowResponsesSkeleton) createDefaultLoading() else LoadingState.None
        setState(requireState().copy(payload = data, loadingState = loadingState))
    }

    override fun onChatsContentShown() {
        setState(requireState().copy(loadingState = LoadingState.None, shouldShowResponsesSkeleton = false))
    }

    override fun onDetailsTabSelected() {
        showDetailsTab()
    }

    /**
     * The next four callbacks are aliases that reuse the handlers above.
     */
    override fun onResponsesLoaded() = onChatsContentShown()

    override fun onConnectionTimeout() = onWaitingForNetwork()

    override fun onResponsesClick() = onChatsTabSelected()

    override fun onSpecialistsClick() = onDetailsTabSelected()

    override fun onCollapsedChanged(collapsed: Boolean) {
        setState(requireState().copy(payload = requireState().payload.copy(isToolbarCollapsed = collapsed)))
    }

    /**
     * Does nothing until a support chat id is in state; onMenuClicked may fetch it.
     */
    override fun onSupportChatClicked() {
        requireState().supportChatId?.let { openSupportChat(it) }
    }

    /**
     * A toggle that matches the current isPublishChecked value is ignored, so no event or
     * repository call is made when nothing changes.
     */
    override fun onVisibleInBoToggled(isVisibleInBo: Boolean) {
        if (requireState().isPublishChecked == isVisibleInBo) return
        setVisibleInBo(
            isVisibleInBo,
            FromSection.ORDER,
            ClickedPlace.TOGGLER
        )
    }

    /**
     * Dialog ids are the action ids given when the notifications dialog was built; any other id is
     * ignored.
     */
    override fun onMessage(dialogId: String, result: DialogResult) {
        if (dialogId == "action_enable_notifications_submit") {
            analytics.track(ClickhouseEvent.EnableNotificationsClicked())
            launchSafely { repository.onEnableNotificationsSubmitted() }
            router.openNotificationSettings()
        } else if (dialogId == "action_enable_notifications_escape") {
            launchSafely { repository.onEnableNotificationsDismissed() }
        }
    }

    override fun onFilesSent(url: String, permanentIds: List<String>, totalFilesCount: Int) {
    }

    /**
     * Opens the chat only if the repository knows it. The last argument is true here and false in
     * onChatSelected, which is the only difference between the two.
     */
    override fun onChatClicked(chatId: String) {
        val chatInfo = repository.getChat(chatId)
        if (chatInfo != null) {
            router.openChat(
                params.orderId,
                chatId,
                chatInfo.name,
                chatInfo.avatarLink,
                true
            )
        }
    }

    override fun onChatSelected(chatId: String) {
        val chatInfo = repository.getChat(chatId)
        if (chatInfo != null) {
            router.openChat(
                params.orderId,
                chatId,
                chatInfo.name,
                chatInfo.avatarLink,
                false
            )
        }
    }

    override fun onDetailsClicked() {
        openOrderDetails()
    }

    /**
     * Builds the action sheet. Details is always offered. Start or stop responses is offered only
     * when the toggle exists, can change and the order isn't publishing, and it is the opposite of
     * the toggle's checked state. Cancel, repeat and support appear only when their data exists.
     * Example: a checked, changeable toggle with no cancel, repeat or support gives ORDER_DETAILS
     * and ORDER_STOP_RESPONSES.
     */
    override fun onMenuClicked() {
        val responsesToggle = requireState().orderPublishToggle
        val isPublishing = requireState().payload.statusDescription.isOrderPublishing
        val responsesAction = if (responsesToggle != null && responsesToggle.canChange && !isPublishing) {
            if (responsesToggle.isChecked) {
                OrderAction.ORDER_STOP_RESPONSES
            } else {
                OrderAction.ORDER_START_RESPONSES
            }
        } else {
            null
        }
        // The support chat id is fetched on the first menu open and kept in state, so later opens
        // and onSupportChatClicked reuse it.
        if (requireState().supportChatId == null) {
            val supportChatId = repository.getSupportChatId(params.orderId)
            setState(requireState().copy(supportChatId = supportChatId))
        }
        val actions = listOfNotNull(
            OrderAction.ORDER_DETAILS,
            responsesAction,
            if (requireState().cancelWizardInfo != null) OrderAction.ORDER_CANCEL else null,
            if (requireState().canRepeated) OrderAction.ORDER_REPEAT else null,
            if (requireState().supportChatId != null) OrderAction.SUPPORT_CHAT else null
        )
        postEvent(OrderViewEvent.ShowActions(actions))
        val requestId = params.orderId.toString()
        analytics.track(ClickhouseEvent.OrderMenuShownEvent(requestId))
        if (requireState().canRepeated) {
            analytics.track(ClickhouseEvent.RepeatOrderBarShown(requestId, FromSection.ORDER_MENU))
        }
    }

    override fun onMenuActionClicked(actionId: String) {
        val type = FromSection.ORDER_MENU
        // An unknown id ends the call; every other action matches an item onMenuClicked can offer.
        val action = OrderAction.values().firstOrNull { it.id == actionId } ?: return
        when (action) {
            OrderAction.ORDER_DETAILS -> openOrderDetails()
            OrderAction.ORDER_REPEAT -> {
                // The work runs on IO, with loading changes switched to Main. On failure the
                // handler records the error, turns loading off on Main and shows the repeat-error
                // alert.
                val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                    resolveErrorType(throwable, ErrorView.BANNER)
                    launchWork(Dispatchers.Main) { setRepeatOrderLoading(false) }
                    postEvent(AlertData(titleRes = R.string.order_repeat_order_error))
                }
                launchWork(Dispatchers.IO + exceptionHandler) {
                    withContext(Dispatchers.Main) { setRepeatOrderLoading(true) }
                    analytics.track(
                        ClickhouseEvent.RepeatOrderBarClicked(params.orderId.toString(), FromSection.ORDER_MENU)
                    )
                    // Loading is turned off only after createRepeatOrder returns, and then the new
                    // order opens. A throw skips both and goes to the handler.
                    val newOrderId = repository.createRepeatOrder(params.orderId)
                    withContext(Dispatchers.Main) { setRepeatOrderLoading(false) }
                    router.openOrder(newOrderId)
                }
            }
            OrderAction.ORDER_CANCEL -> {
                // The analytics source is PRESET_ORDER when the order came from a preset,
                // otherwise ORDER_MENU.
                val cancelBlock = requireState().cancelWizardInfo ?: return
                analytics.track(
                    ClickhouseEvent.OrderCancelClickedEvent(
                        params.orderId.toString(),
                        if (requireState().presetId != null) {
                            FromSection.PRESET_ORDER
                        } else {
                            type
                        }
                    )
                )
                router.openOrderCancel(
                    cancelBlock.title,
                    cancelBlock.domain,
                    cancelBlock.sessionId,
                    cancelBlock.id,
                    params.orderId
                )
            }
            // Menu toggles pass no clicked place and skip the same-value check that
            // onVisibleInBoToggled makes.
            OrderAction.ORDER_START_RESPONSES -> {
                setVisibleInBo(
                    true,
                    type,
                    null
                )
            }
            OrderAction.ORDER_STOP_RESPONSES -> {
                setVisibleInBo(
                    false,
                    type,
                    null
                )
            }
            OrderAction.SUPPORT_CHAT -> {
                val supportChatId = requireState().supportChatId ?: return
                analytics.track(
                    ClickhouseEvent.OrderSupportClickedEvent(
                        params.orderId.toString(),
                        type
                    )
                )
                openSupportChat(supportChatId)
            }
        }
    }

    // Индикатор загрузки повтора заказа на панели
    private fun setRepeatOrderLoading(isLoading: Boolean) {
        setState(requireState().copy(loadingState = if (isLoading) LoadingState.Loading else LoadingState.None))
    }

    /**
     * Opens the pinned chat from params once, on the first pinned-chat change that finds it in the
     * repository; if it is not found yet, a later change tries again. Every call also clears the
     * status text.
     */
    override fun onChatsChanged(
        pinnedOrderMessengers: List<Chat>,
        isPinnedChatStateChanged: Boolean
    ) {
        if (isPinnedChatStateChanged && !chatOpened) {
            val pinnedChatId = params.pinnedChatId
            if (pinnedChatId != null) {
                val pinnedChat = repository.getChat(pinnedChatId)
                if (pinnedChat != null) {
                    chatOpened = true
                    router.openChat(
                        params.orderId,
                        pinnedChatId,
                        pinnedChat.name,
                        pinnedChat.avatarLink,
                        false
                    )
                }
            }
        }
        setState(requireState().withStatusText(null))
    }

    override fun onOrderMachineryStateChanged(machineryState: OrderMachineryState) {
    }

    override fun onChatUpdated(messengerId: String, info: ChatUpdate) {
    }

    /**
     * Example: 0 chat and 2 support unread gives true; only both zero gives false.
     */
    override fun onUnreadCountersChanged(chatsCount: Int, supportCount: Int) {
        val hasUnreadMessages = chatsCount + supportCount > 0
        setState(requireState().copy(payload = requireState().payload.copy(hasUnreadMessages = hasUnreadMessages)))
    }

    /**
     * Tracks the enable or disable event and asks the repository to change visibility; state is
     * not changed here.
     */
    private fun setVisibleInBo(isVisibleInBo: Boolean, from: FromSection, clickedPlace: ClickedPlace?) {
        val requestId = params.orderId.toString()
        val event = if (isVisibleInBo) {
            ClickhouseEvent.OrderVisibleInBoEnableClicked(
                requestId,
                from
            )
        } else {
            ClickhouseEvent.OrderVisibleInBoDisabledClicked(
                requestId,
                from
            )
        }
        analytics.track(event)
        repository.setVisibleInBo(params.orderId, isVisibleInBo)
    }

    /**
     * Also clears the responses skeleton flag, as onChatsContentShown does.
     */
    override fun onDetailsContentShown() {
        setState(requireState().copy(loadingState = LoadingState.None, shouldShowResponsesSkeleton = false))
    }

    override fun onFileProgress(chatId: String, transferredSizeBytes: Long) {
    }

    override fun onShowChatsClicked() {
        onChatsTabSelected()
    }

    private fun openSupportChat(chatId: String) {
        router.openSupportChat(
            chatId,
            params.orderId,
            requireState().isPublishChecked,
            requireState().payload.title,
            requireState().serviceId
        )
    }

    /**
     * Scrolling and hiding the view both turn off the spring animation;
     * disableAdvicesSpringAnimation returns early when it is already off.
     */
    override fun onAdvicesScrolled() {
        disableAdvicesSpringAnimation()
    }

    override fun onViewHidden() {
        disableAdvicesSpringAnimation()
    }

    override fun onAdviceVisibilityChanged(hasAdvice: Boolean) {
        setState(
            requireState().copy(
                isAdviceShown = hasAdvice
            )
        )
    }

    /**
     * The new advices state is written before the launched block runs, so checks inside it compare
     * against the state captured before that update.
     */
    override fun onAdvicesChangeState(advicesState: OrderState.AdvicesState, visibleCardIndex: Int) {
        val previousAdvicesState = requireState().payload.advices.state
        if (requireState().payload.advices.state != advicesState) {
            setState(requireState().withAdvices(advicesState, null, null))
            disableAdvicesSpringAnimation()
        }
        // Example: COLLAPSED to EXPANDED with isAdviceShown false tracks AdviceCardShown for the
        // visible card and sets the flag. A later EXPANDED to COLLAPSED resets it, so the next
        // expand tracks again.
        launchWork(null) {
            val requestId = params.orderId.toString()
            // Флаги не дают повторно отправлять события показа советов
            if (advicesState == OrderState.AdvicesState.EXPANDED && !requireState().isAdviceShown) {
                // When the index has no card, no event is sent and no flag is set, so a later call
                // can still track it.
                val card = getAdviceCard(visibleCardIndex)
                if (card != null) {
                    setState(requireState().copy(isAdviceShown = true))
                    analytics.track(
                        ClickhouseEvent.AdviceCardShown(
                            requestId,
                            card.cardType.getAnalyticsValue(),
                            visibleCardIndex,
                        )
                    )
                }
            } else if (previousAdvicesState != advicesState &&
                advicesState != OrderState.AdvicesState.EXPANDED
            ) {
                setState(requireState().copy(isAdviceShown = false))
            }
            // The block event fires in any state but HIDDEN, and only once until the advices are
            // hidden again.
            if (advicesState != OrderState.AdvicesState.HIDDEN && !requireState().isAdvicesBlockShown) {
                val card = getAdviceCard(visibleCardIndex)
                if (card != null) {
                    setState(requireState().copy(isAdvicesBlockShown = true))
                    analytics.track(
                        ClickhouseEvent.AdviceCardBlockShown(
                            requestId,
                            card.cardType.getAnalyticsValue(),
                        )
                    )
                }
            } else if (previousAdvicesState != advicesState &&
                advicesState == OrderState.AdvicesState.HIDDEN
            ) {
                setState(requireState().copy(isAdvicesBlockShown = false))
            }
        }
    }

    override fun onAdviceButtonClicked(index: Int) {
        // On failure the card's loading mark is cleared and an alert built from the resolved error
        // type is sent.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            setState(requireState().updateAdviceItem(index, false))
            val type = resolveErrorType(throwable, ErrorView.BANNER)
            sendEvent(ErrorState(type).let { AlertData(titleRes = it.title, messageRes = it.message) })
        }
        launchWork(exceptionHandler) {
            val orderId = params.orderId
            // The index is zero-based here but goes to analytics as index + 1; for example, index
            // 0 is reported as 1.
            val card = getAdviceCard(index) ?: return@launchWork
            analytics.track(
                ClickhouseEvent.AdviceCardClicked(orderId.toString(), card.cardType.getAnalyticsValue(), index + 1)
            )
            // NEED_NEW_RESPONSES also logs the visibility-enable event. The repository change
            // comes from applyAdviceAction, not from setVisibleInBo.
            if (card.cardType == OrderActualizeCardType.NEED_NEW_RESPONSES) {
                analytics.track(
                    ClickhouseEvent.OrderVisibleInBoEnableClicked(
                        orderId.toString(),
                        FromSection.ORDER
                    )
                )
            }
            val action = card.buttonValue
            // A card with no button value is just completed and the details screen opened, with no
            // loading mark or message.
            if (action == null) {
                repository.completeAdviceCard(orderId, card.cardType)
                openOrderDetails()
                return@launchWork
            }
            // The card is marked loading before the call; the failure handler clears the mark.
            setState(requireState().updateAdviceItem(index, true))
            val message = repository.applyAdviceAction(orderId, action)
            repository.completeAdviceCard(orderId, card.cardType)
            // The message returned by applyAdviceAction is shown in a MESSAGE-style banner.
            sendEvent(AlertData(message = message, style = BannerView.BannerStyle.MESSAGE))
        }
    }

    override fun onAdvicesCollapseRequested() {
        // Returns early when already collapsed, so no state is written.
        if (requireState().payload.advices.state == OrderState.AdvicesState.COLLAPSED) return
        setState(requireState().withAdvices(OrderState.AdvicesState.COLLAPSED, null, null))
    }

    /**
     * Toggles between COLLAPSED and EXPANDED. Any other state, such as HIDDEN, is kept, but the
     * spring animation is still disabled.
     */
    override fun onAdvicesHeaderClicked() {
        val state = requireState()
        setState(
            when (state.payload.advices.state) {
                OrderState.AdvicesState.COLLAPSED -> {
                    state.withAdvices(OrderState.AdvicesState.EXPANDED, null, null)
                }
                OrderState.AdvicesState.EXPANDED -> {
                    state.withAdvices(OrderState.AdvicesState.COLLAPSED, null, null)
                }
                else -> state
            }
        )
        disableAdvicesSpringAnimation()
    }

    /**
     * Reads the current value of the advices flow instead of collecting it. A null value, null
     * cards or an out-of-range index give null.
     */
    private suspend fun getAdviceCard(index: Int): OrderActualizeCard? {
        return repository.getAdvices(params.orderId).value?.cards?.getOrNull(index)
    }

    private fun disableAdvicesSpringAnimation() {
        // Does nothing when the payload already has the animation off.
        if (!requireState().payload.advices.withSpringAnimation) return
        launchWork {
            repository.disableAdvicesSpringAnimation(params.orderId)
        }
    }

    /**
     * Each error gets a fresh ErrorDataInit bound to the state passed in by the base class.
     */
    override fun createErrorAction(state: OrderState): (ErrorData) -> Unit = ErrorDataInit(this, state)

    /**
     * A just-created order uses the skeleton with a placeholder, and any other order uses the one
     * with chats; onChatsTabSelected reuses this too.
     */
    private fun createDefaultLoading(): LoadingState.Skeleton {
        return if (params.isJustCreated) {
            LoadingState.Skeleton(R.layout.fragment_order_skeleton_with_placeholder)
        } else {
            LoadingState.Skeleton(R.layout.fragment_order_skeleton_with_chats)
        }
    }

    private companion object

    private fun openOrderDetails() {
        router.openOrderDetails(
            params.orderId,
            requireState().payload.title,
            requireState().serviceId,
            requireState().isPublishChecked,
            requireState().supportChatId
        )
    }

    /**
     * Builds the listing tab from one state snapshot and clears loading at once, unlike the
     * responses tab, which may show a skeleton.
     */
    private fun showDetailsTab() {
        val state = requireState()
        val details = OrderTab.ListingTab(
            params.orderId,
            state.payload.title,
            state.serviceId,
            state.payload.statusDescription.status,
            state.isPublishChecked,
            state.orderCityId
        )
        val data = requireState().payload.copy(currentTab = details)
        setState(requireState().copy(payload = data, loadingState = LoadingState.None))
    }

    /**
     * Replaces any previous order stream. Null emissions are skipped, and each order rebuilds the
     * screen the same way loadOrder does.
     */
    private fun subscribeOnOrder() {
        orderJob?.cancel()
        orderJob = null
        orderJob = launchWork(null) {
            repository.observeOrder(params.orderId).collect { order ->
                order ?: return@collect
                setState(requireState().applyOrderInput(order, requireState().buildScreen(order, null, false, null)))
            }
        }
    }

    // Ошибки фоновых задач только отправляются в трекер
    private fun launchSafely(block: suspend CoroutineScope.() -> Unit): Job {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            errorReporter.report(throwable)
        }
        return launchWork(exceptionHandler, block)
    }

    /**
     * With no job it only nulls the field; nulling lets later code see that no wait is pending.
     */
    private fun cancelPublishFinishDelay() {
        publishFinishJob?.cancel()
        publishFinishJob = null
    }
}
