package ru.quarevio.client.modules.order.viewmodel

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BannerMessage
import ru.quarevio.ChatConnectionListener
import ru.quarevio.ChatUpdate
import ru.quarevio.ChatUpdatesListener
import ru.quarevio.ChatsSource
import ru.quarevio.CollectionUtils
import ru.quarevio.DialogResult
import ru.quarevio.ErrorReporter
import ru.quarevio.OrderChatsListener
import ru.quarevio.OrderDeepLink
import ru.quarevio.OrderEvent
import ru.quarevio.OrderParams
import ru.quarevio.OrderRepository
import ru.quarevio.OrderRouter
import ru.quarevio.OrderTab
import ru.quarevio.OrderViewActions
import ru.quarevio.ScreenLoadingState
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
import ru.quarevio.errorMessageRes
import ru.quarevio.errorTitleRes
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.clickhouse.data.ClickedPlace
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

class OrderViewModel(
    private val errorReporter: ErrorReporter,
    private val router: OrderRouter,
    private val params: OrderParams,
    private val repository: OrderRepository,
    private val analytics: AnalyticsTracker,
    private val chatsSource: ChatsSource,
    private val settings: Settings
) : BaseViewModel<OrderState>(),
    OrderViewActions,
    OrderChatsListener,
    ChatConnectionListener,
    ChatUpdatesListener {

    override val screenName: String = "Order"

    private var publishJob: Job? = null
    private var publishFinishJob: Job? = null
    private var orderJob: Job? = null
    private var chatOpened: Boolean = false

    override fun provideErrorReporter(): ErrorReporter = errorReporter

    override fun initialState(): OrderState = OrderState(
        content = OrderState.Content(
            tabsState = OrderState.TabsState.SKELETON
        ),
        loadingState = createDefaultLoading(),
        isJustCreated = params.isJustCreated
    )

    override fun onBackPressed() {
        disableAdvicesSpringAnimation()
        // A just-created order or one opened from outside exits to the main screen instead of the
        // previous one.
        if (params.isJustCreated || params.isOpenedExternally) {
            router.exitToMain()
        } else {
            router.goBack()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        val connectionState = requireState().chatConnectionState.copy(isConnectionEnabled = true)
        setState(requireState().copy(chatConnectionState = connectionState))
        val chatConnectionState = requireState().chatConnectionState
        // isConnectionEnabled was set to true just above, so in practice only chatsInfo decides
        // this. The chat and order subscriptions start only when chat info is already in state;
        // otherwise this start subscribes to neither.
        if (chatConnectionState.chatsInfo != null && chatConnectionState.isConnectionEnabled) {
            repository.subscribeChats(
                params.orderId,
                requireState().chatsRequest,
                this,
                this,
                this,
                requireState().analyticsParams()
            )
            subscribeOnOrder()
        }
        // The previous collector is cancelled first, so only one publish-change stream is active.
        // Each change reloads a single order snapshot.
        publishJob?.cancel()
        publishJob = null
        publishJob = launchSafely {
            repository.observeOrderPublishChanges(params.orderId).collect { loadOrder() }
        }
        if (requireState().status == OrderStatus.Preset) {
            analytics.trackEvent(
                ClickhouseEvent.PresetOrderOpenedEvent(params.orderId.toString())
            )
        }
        // Any pending wait from an earlier start is cancelled before a new one begins. The wait
        // starts only for a just-published order not yet marked finished, and it sets
        // isPublishFinished once the repository reports the publish is done.
        cancelPublishFinishDelay()
        val content = requireState().content
        if (!content.isPublishFinished && content.panel.isJustPublished) {
            publishFinishJob = launchWork(null) {
                repository.awaitOrderPublishFinish(params.orderId)
                setState(requireState().copy(content = requireState().content.copy(isPublishFinished = true)))
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // The same three listener objects passed to subscribeChats are passed here to remove them.
        repository.unsubscribeChats(this, this, this)
        orderJob?.cancel()
        orderJob = null
        val newState = requireState()
            .chatConnectionState
            .copy(isConnectionEnabled = false)
        setState(requireState().copy(chatConnectionState = newState))
        publishJob?.cancel()
        publishJob = null
        cancelPublishFinishDelay()
    }

    override fun onConnected() {
        setState(requireState().withChatStatus(null))
    }

    override fun onUpdating() {
        setState(requireState().withChatStatus(R.string.order_messenger_updating))
    }

    override fun onDisconnected() {
        setState(requireState().withChatStatus(R.string.order_messenger_waiting_network))
    }

    override fun onRetryClicked() {
        // The error is cleared first so the screen leaves the error view while the order and
        // advices reload.
        setState(requireState().withError(null))
        launchWork(null) { loadOrder() }
        launchWork(null) { loadAdvices() }
    }

    override fun onWaitingForNetwork() {
        setState(requireState().withChatStatus(R.string.order_messenger_waiting_network))
    }

    override fun onConnecting() {
        setState(requireState().withChatStatus(R.string.order_messenger_connecting))
    }

    override fun onCleared() {
        // Cancelled explicitly before the base cleanup.
        cancelPublishFinishDelay()
        super.onCleared()
    }

    override fun firstLoad() {
        launchWork { loadAdvices() }
        suspendNullable {
            val experiment = AbTestExperiment.Values.MACHINERY_AB_TEST
            val orderId = params.orderId
            var order = repository.loadOrder(orderId)
            // An order that is both finished and active opens the closed-order screen, and nothing
            // else in this load runs.
            if (order.isFinished && order.isActive) {
                router.openOrderClosedScreen(params.orderId)
                return@suspendNullable
            }

            // A cancelled order always has the machinery experiment off, whatever the stored
            // assignment or remote config says.
            val isMachineryEnabled = if (order.cancelBlock != null) {
                // if order is canceled, disable A/B test
                false
            } else {
                // An existing order uses its stored test assignment. With no stored test the
                // experiment stays off.
                if (!params.isNewOrder) {
                    val test = settings.abTestRepository.getTest(experiment, orderId)
                    if (test != null) {
                        if (!settings.isRemoteEnabled()) {
                            test.resultOrDefault() == experiment.bCase
                        } else {
                            // Remote config overrides the assignment. DEFAULT keeps the stored
                            // result, FORCE_B turns it on, and any other value turns it off.
                            val config = AbTestRemoteConfig.fromValue(settings.remoteConfig.resolve(settings.keyFor(experiment)))
                            when (config) {
                                AbTestRemoteConfig.DEFAULT -> test.resultOrDefault() == experiment.bCase
                                AbTestRemoteConfig.FORCE_B -> true
                                else -> false
                            }
                        }
                    } else {
                        false
                    }
                } else {
                    // A new order has no stored test yet, so the repository decides per order id,
                    // and the remote config can still override it.
                    if (!settings.isRemoteEnabled()) {
                        settings.abTestRepository.isEnabledFor(orderId)
                    } else {
                        val config = AbTestRemoteConfig.fromValue(settings.remoteConfig.resolve(settings.keyFor(experiment)))
                        when (config) {
                            AbTestRemoteConfig.DEFAULT -> settings.abTestRepository.isEnabledFor(orderId)
                            AbTestRemoteConfig.FORCE_B -> true
                            else -> false
                        }
                    }
                }
            }

            setState {
                copy(isEnabledMachinaryExperiment = isMachineryEnabled)
            }

            setState { applyOrderInput(order, null) }

            // Responses are skipped only for a new order that is not finished. The service id is
            // null when the service is not found.
            if (!params.isNewOrder || order.isFinished) {
                val serviceId = CollectionUtils.findService(order.serviceId)?.id
                repository.loadOrderResponses(orderId, serviceId)
            }

            // analytics
            order.author?.let { author ->
                author.name?.let { authorName ->
                    analytics.track(ClickhouseEvent.OrderOpened(order.id, authorName, order.cityId))
                }
            }

            launchSafe {
                repository.loadChatData()
            }

            // The notification prompt applies only while the order awaits an executor and
            // notifications are off.
            val isNeedPush = order.status == OrderStatus.NEW || order.status == OrderStatus.WAITING_EXECUTOR
            launchSafe {
                val clientIsPushEnabled = repository.isNotificationsAllowed()
                val isPermissionRequested = repository.isPermissionRequested()
                // Notifications are allowed after a prompt was requested. This is tracked, and the
                // prompt flag is cleared.
                if (clientIsPushEnabled && isPermissionRequested) {
                    analytics.track(ClickhouseEvent.PushPermissionSystemAllowedAfterRequesting(fromSection = FromSection.ORDER))
                    repository.updatePermissionPrompt(false)
                }

                if (isNeedPush && !clientIsPushEnabled) {
                    val isNeedShowPushDialog: Boolean
                    // A new order always shows the prompt. An existing one asks the repository.
                    if (params.isNewOrder) {
                        isNeedShowPushDialog = true
                    } else {
                        isNeedShowPushDialog = repository.isPublishDialogNeeded()
                    }

                    if (isNeedShowPushDialog) {
                        analytics.track(ClickhouseEvent.PushPermissionRequested())
                        val dialog = dialog {
                            titleRes = R.string.order_dialog_title_enable_notifications
                            descriptionRes = R.string.order_dialog_description_enable_notifications
                            action("action_enable_notifications_submit") {
                                textRes = R.string.order_dialog_enable_enable_notifications
                            }
                            action("action_enable_notifications_escape") {
                                textRes = R.string.order_dialog_enable_notifications_close
                                textStyle = ActionTextStyle.M_REGULAR
                            }
                        }
                        postCommand(dialog)
                    }
                }
            }
            launchSafe {
                // A missing description is saved as an empty string.
                repository.saveOrderDescription(orderId = orderId, description = order.description ?: "")
            }

            // Live updates are subscribed only for an active, unfinished order.
            if (order.isActive && !order.isFinished) {
                launchSafe {
                    repository.subscribeOrderUpdates(orderId)
                }
            }

            var isOrderPublishFinished = state.payload.isOrderPublishFinished

            // Only a new order that needs publishing waits. It starts the delay job and builds the
            // screen as unpublished. Enabled machinery, or a publish that already finished, skips
            // the wait.
            if ((order.machineryInfo?.isEnabled == true) || isOrderPublishFinished) {
                // Don't wait publish finish
                isOrderPublishFinished = true
            } else if (params.isNewOrder && params.isPublishFinishNeeded) {
                // wait publish
                publishFinishJob = launchOrderPublishFinishDelay()
            } else {
                isOrderPublishFinished = true
            }

            var screen = state.buildScreen(order, params.cityId, true, isOrderPublishFinished)
            setState {
                copy(
                    screen = screen,
                )
            }

            with(state.chatConnectionState) {
                // The chat connects and the order subscription starts only with a token and a live
                // connection.
                if (token != null && isConnected) {
                    repository.connectChat(
                        orderId = orderId,
                        orderDescription = order.description,
                        ordersListener = this@OrderViewModel,
                        chatControllerListener = this@OrderViewModel,
                        messageListener = this@OrderViewModel,
                        shouldHideActionButtons = requireState().isJustCreatedMachinery(),
                    )
                    subscribeOnOrder()
                }
            }
            repository.markOrderViewed(orderId = params.orderId)

            params.deepLink?.let { deepLink ->
                val isShowMachineOrderToast = requireState().payload.canShowListingTransition
                when (deepLink) {
                    is OrderDeepLink.Details -> openDetails()
                    is OrderDeepLink.UpdateOrderDetails -> if (isShowMachineOrderToast) {
                        updateOrderDetails()
                    }
                    is OrderDeepLink.SupportChat -> openSupportChat(deepLink.supportChatId)
                    is OrderDeepLink.Responses -> router.openOrderDeepLink(
                        projectId = requireState().projectId,
                        serviceId = requireState().serviceId,
                        orderId = params.orderId,
                        cityId = requireState().orderCityId,
                        responseId = deepLink.responseId,
                        isFromListing = requireState().isJustCreatedMachinery()
                    )
                }

            }
        }
    }

    private suspend fun loadOrder() {
        // Reads only the current value once. The continuous updates come from subscribeOnOrder.
        val order = repository.observeOrder(params.orderId).value
        setState(requireState().withOrder(order))
    }

    private suspend fun loadAdvices() {
        // Keeps collecting until the coroutine is cancelled, and each block replaces the advices
        // in state.
        repository.getAdvices(params.orderId).collect { block ->
            setState(requireState().withAdvices(block))
        }
    }

    override fun onChatsTabSelected() {
        val data = requireState().content.copy(
            tabContent = OrderTab.Chats(requireState(), params.orderId, params.chatsMode)
        )
        // Shows the skeleton while chats are still loading. Otherwise any loader is hidden right
        // away.
        val loadingState = if (requireState().isChatsLoading) createDefaultLoading() else ScreenLoadingState.Hidden
        setState(requireState().copy(content = data, loadingState = loadingState))
    }

    override fun onChatsContentShown() {
        setState(requireState().copy(loadingState = ScreenLoadingState.Hidden, isRefreshing = false))
    }

    override fun onDetailsTabSelected() {
        showDetailsTab()
    }

    override fun onSupportChatClicked() {
        requireState().supportChatId?.let { openSupportChat(it) }
    }

    override fun onVisibleInBoToggled(isVisibleInBo: Boolean) {
        // Returns early when nothing would change, so no duplicate analytics event or repository
        // call is made.
        if (requireState().isVisibleInBo() == isVisibleInBo) return
        setVisibleInBo(
            isVisibleInBo,
            FromSection.ORDER,
            ClickedPlace.TOGGLER
        )
    }

    override fun onDialogResult(dialogId: String?, result: DialogResult) {
        // Dialog ids are matched as literal strings, and any other id is ignored. The settings
        // screen opens without waiting for the repository call.
        if (dialogId == "action_enable_notifications_submit") {
            analytics.trackEvent(ClickhouseEvent.EnableNotificationsClicked())
            launchSafely { repository.onEnableNotificationsSubmitted() }
            router.openNotificationSettings()
        } else if (dialogId == "action_enable_notifications_escape") {
            launchSafely { repository.onEnableNotificationsDismissed() }
        }
    }

    override fun onFilesSent(url: String, permanentIds: List<String>, totalFilesCount: Int) {
    }

    override fun onChatClicked(chatId: String) {
        val chatInfo = repository.getChat(chatId)
        // Chat ids unknown to the repository are ignored. This differs from onChatSelected only in
        // the last openChat argument.
        if (chatInfo != null) {
            router.openChat(
                params.orderId,
                chatId,
                chatInfo.userId,
                chatInfo.title,
                chatInfo.avatarUrl,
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
                chatInfo.userId,
                chatInfo.title,
                chatInfo.avatarUrl,
                false
            )
        }
    }

    override fun onDetailsClicked() {
        openOrderDetails()
    }

    override fun onMenuClicked() {
        val responsesToggle = requireState().responsesToggle
        val isPublishing = requireState().content.panel.isPublishing
        // The start or stop action is offered only when the toggle is available and the order is
        // not publishing. It is the opposite of the current receiving state.
        val responsesAction = if (responsesToggle != null && responsesToggle.isToggleAvailable && !isPublishing) {
            if (responsesToggle.isReceivingResponses) {
                OrderAction.ORDER_STOP_RESPONSES
            } else {
                OrderAction.ORDER_START_RESPONSES
            }
        } else {
            null
        }
        // The support chat id is fetched only while state has none, and it is stored before the
        // list is built so SUPPORT_CHAT can appear.
        if (requireState().supportChatId == null) {
            val supportChatId = repository.getSupportChatId(params.orderId)
            setState(requireState().copy(supportChatId = supportChatId))
        }
        val actions = listOfNotNull(
            OrderAction.ORDER_DETAILS,
            responsesAction,
            if (requireState().cancelBlock != null) OrderAction.ORDER_CANCEL else null,
            if (requireState().isRepeatAvailable) OrderAction.ORDER_REPEAT else null,
            if (requireState().supportChatId != null) OrderAction.SUPPORT_CHAT else null
        )
        sendEvent(OrderEvent.ShowMenu(actions))
        val requestId = params.orderId.toString()
        analytics.trackEvent(ClickhouseEvent.OrderMenuShownEvent(requestId))
        if (requireState().isRepeatAvailable) {
            analytics.trackEvent(ClickhouseEvent.RepeatOrderBarShown(requestId, FromSection.ORDER_MENU))
        }
    }

    override fun onMenuActionClicked(actionId: String) {
        val type = FromSection.ORDER_MENU
        // Unknown action ids are ignored.
        val action = OrderAction.values().firstOrNull { it.id == actionId } ?: return
        when (action) {
            OrderAction.ORDER_DETAILS -> openOrderDetails()
            OrderAction.ORDER_REPEAT -> {
                // On failure the handler reports the error, switches the loading indicator off on
                // Main and shows a banner. Loading is switched on Main because the work itself
                // runs on IO.
                val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                    handleError(throwable, ErrorView.BANNER)
                    launchWork(Dispatchers.Main) { setRepeatOrderLoading(false) }
                    sendEvent(BannerMessage(titleRes = R.string.order_repeat_order_error))
                }
                launchWork(Dispatchers.IO + exceptionHandler) {
                    withContext(Dispatchers.Main) { setRepeatOrderLoading(true) }
                    analytics.trackEvent(
                        ClickhouseEvent.RepeatOrderBarClicked(params.orderId.toString(), FromSection.ORDER_MENU)
                    )
                    val newOrderId = repository.repeatOrder(params.orderId)
                    withContext(Dispatchers.Main) { setRepeatOrderLoading(false) }
                    // The new order opens only after repeatOrder returns, so a failed repeat
                    // leaves the user on this screen.
                    router.openOrder(newOrderId)
                }
            }
            OrderAction.ORDER_CANCEL -> {
                // The menu may be stale by the time an action is picked, so a missing cancel block
                // ends silently. checkNotNull throws if the category is still null.
                val cancelBlock = requireState().cancelBlock ?: return
                analytics.trackEvent(
                    ClickhouseEvent.OrderCancelClickedEvent(
                        params.orderId.toString(),
                        if (requireState().status == OrderStatus.Preset) {
                            FromSection.PRESET_ORDER
                        } else {
                            type
                        }
                    )
                )
                router.openOrderCancel(
                    cancelBlock.title,
                    cancelBlock.description,
                    cancelBlock.buttonText,
                    cancelBlock.code,
                    params.orderId,
                    checkNotNull(requireState().category)
                )
            }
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
                analytics.trackEvent(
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
        val panel = requireState().content.panel.copy(isRepeatOrderLoading = isLoading)
        setState(requireState().copy(content = requireState().content.copy(panel = panel)))
    }

    override fun onChatsChanged(
        pinnedOrderMessengers: List<Chat>,
        isPinnedChatStateChanged: Boolean
    ) {
        // The pinned chat opens at most once per view model, because chatOpened is never reset. It
        // also needs a pinned-state change and a chat the repository already knows. The chat
        // status is cleared on every call, whatever happens above.
        if (isPinnedChatStateChanged && !chatOpened) {
            val pinnedChatId = params.pinnedChatId
            if (pinnedChatId != null) {
                val pinnedChat = repository.getChat(pinnedChatId)
                if (pinnedChat != null) {
                    chatOpened = true
                    router.openChat(
                        params.orderId,
                        pinnedChatId,
                        pinnedChat.userId,
                        pinnedChat.title,
                        pinnedChat.avatarUrl,
                        false
                    )
                }
            }
        }
        setState(requireState().withChatStatus(null))
    }

    override fun onOrderMachineryStateChanged(machineryState: OrderMachineryState) {
    }

    override fun onChatUpdated(messengerId: String, info: ChatUpdate) {
    }

    override fun onUnreadCountersChanged(chatsCount: Int, supportCount: Int) {
        // Counts are summed, so 0 chats and 2 support messages still give true, and only 0 and 0
        // give false.
        val hasUnreadMessages = chatsCount + supportCount > 0
        setState(requireState().copy(content = requireState().content.copy(hasUnreadMessages = hasUnreadMessages)))
    }

    private fun setVisibleInBo(isVisibleInBo: Boolean, from: FromSection, clickedPlace: ClickedPlace?) {
        val requestId = params.orderId.toString()
        val event = if (isVisibleInBo) {
            ClickhouseEvent.OrderVisibleInBoEnableClicked(
                requestId,
                from,
                clickedPlace,
                null,
                null
            )
        } else {
            ClickhouseEvent.OrderVisibleInBoDisabledClicked(
                requestId,
                from,
                clickedPlace
            )
        }
        // The analytics event is tracked before the repository call, so it is sent even if the
        // change does not take effect.
        analytics.trackEvent(event)
        repository.setVisibleInBo(params.orderId, isVisibleInBo)
    }

    override fun onDetailsContentShown() {
        setState(requireState().copy(loadingState = ScreenLoadingState.Hidden, isRefreshing = false))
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
            requireState().isVisibleInBo(),
            requireState().title,
            requireState().categoryId,
            requireState().category,
            requireState().analyticsParams()
        )
    }

    override fun onAdvicesScrolled() {
        disableAdvicesSpringAnimation()
    }

    override fun onViewHidden() {
        disableAdvicesSpringAnimation()
    }

    override fun onAdviceVisibilityChanged(hasAdvice: Boolean) {
        setState(
            requireState().copy(
                content = requireState().content.copy(
                    hasAdvice = hasAdvice
                )
            )
        )
    }

    /**
     * The new advices state is written before the launched block runs, so checks inside it read
     * the state after that update.
     */
    override fun onAdvicesChangeState(advicesState: OrderState.AdvicesState, visibleCardIndex: Int) {
        if (requireState().content.advices.state != advicesState) {
            setState(requireState().withAdvicesState(advicesState, null, null))
            disableAdvicesSpringAnimation()
        }
        launchWork(null) {
            val requestId = params.orderId.toString()
            // Флаги не дают повторно отправлять события показа советов
            if (advicesState == OrderState.AdvicesState.EXPANDED && !requireState().isAdviceCardShownLogged) {
                val card = getAdviceCard(visibleCardIndex)
                if (card != null) {
                    setState(requireState().copy(isAdviceCardShownLogged = true))
                    analytics.trackEvent(
                        ClickhouseEvent.AdviceCardShown(
                            requestId,
                            card.type.analyticsName(),
                            visibleCardIndex,
                        )
                    )
                }
            } else if (requireState().content.advices.state != advicesState &&
                advicesState != OrderState.AdvicesState.EXPANDED
            ) {
                setState(requireState().copy(isAdviceCardShownLogged = false))
            }
            // The card event is logged only for EXPANDED, but the block event is logged for any
            // state other than HIDDEN. In both cases the flag is set only when a card exists at
            // visibleCardIndex, so a call with no card there leaves the flag false and a later
            // call can still log.
            if (advicesState != OrderState.AdvicesState.HIDDEN && !requireState().isAdviceBlockShownLogged) {
                val card = getAdviceCard(visibleCardIndex)
                if (card != null) {
                    setState(requireState().copy(isAdviceBlockShownLogged = true))
                    analytics.trackEvent(
                        ClickhouseEvent.AdviceCardBlockShown(
                            requestId,
                            card.type.analyticsName(),
                        )
                    )
                }
            } else if (requireState().content.advices.state != advicesState &&
                advicesState == OrderState.AdvicesState.HIDDEN
            ) {
                setState(requireState().copy(isAdviceBlockShownLogged = false))
            }
        }
    }

    override fun onAdviceButtonClicked(index: Int) {
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            setState(requireState().withAdviceButtonLoading(index, false))
            val type = handleError(throwable, ErrorView.BANNER)
            sendEvent(BannerMessage(titleRes = errorTitleRes(type), messageRes = errorMessageRes(type)))
        }
        launchWork(exceptionHandler) {
            val orderId = params.orderId
            val card = getAdviceCard(index) ?: return@launchWork
            analytics.trackEvent(
                ClickhouseEvent.AdviceCardClicked(orderId.toString(), card.type.analyticsName(), index + 1)
            )
            // Besides the card click, this card type also logs the same enable event as the
            // visible-in-BO toggle.
            if (card.type == OrderActualizeCardType.NEED_NEW_RESPONSES) {
                analytics.trackEvent(
                    ClickhouseEvent.OrderVisibleInBoEnableClicked(
                        orderId.toString(),
                        FromSection.ORDER,
                        ClickedPlace.ADVICE_CARD,
                        null,
                        null
                    )
                )
            }
            val action = card.action
            // A card with no action is completed and opens the order details, and the button
            // loading flag is never set. With an action, the card is completed only after
            // applyAdviceAction returns. If it throws, the handler clears the loading flag and
            // shows an error banner.
            if (action == null) {
                repository.completeAdviceCard(orderId, card.type)
                openOrderDetails()
                return@launchWork
            }
            setState(requireState().withAdviceButtonLoading(index, true))
            val message = repository.applyAdviceAction(orderId, action)
            repository.completeAdviceCard(orderId, card.type)
            sendEvent(BannerMessage(text = message, style = BannerView.BannerStyle.MESSAGE))
        }
    }

    override fun onAdvicesCollapseRequested() {
        // Skips the state write when the advices are already collapsed.
        if (requireState().content.advices.state == OrderState.AdvicesState.COLLAPSED) return
        setState(requireState().withAdvicesState(OrderState.AdvicesState.COLLAPSED, null, null))
    }

    override fun onAdvicesHeaderClicked() {
        val state = requireState()
        setState(
            when (state.content.advices.state) {
                OrderState.AdvicesState.COLLAPSED -> {
                    state.withAdvicesState(OrderState.AdvicesState.EXPANDED, null, null)
                }
                OrderState.AdvicesState.EXPANDED -> {
                    state.withAdvicesState(OrderState.AdvicesState.COLLAPSED, null, null)
                }
                else -> state
            }
        )
        disableAdvicesSpringAnimation()
    }

    private suspend fun getAdviceCard(index: Int): OrderActualizeCard? {
        // Returns null when there are no advices, no cards, or the index is out of range.
        return repository.getAdvices(params.orderId).value?.cards?.getOrNull(index)
    }

    private fun disableAdvicesSpringAnimation() {
        // The repository call is launched only while the spring animation is still enabled.
        if (!requireState().content.advices.isSpringAnimationEnabled) return
        launchWork {
            repository.disableAdvicesSpringAnimation(params.orderId)
        }
    }

    override fun errorData(state: OrderState): (ErrorType) -> OrderState = { errorType -> state.withError(errorType) }

    private fun createDefaultLoading(): ScreenLoadingState.Skeleton {
        // The skeleton layout depends on whether the order was just created.
        return if (params.isJustCreated) {
            ScreenLoadingState.Skeleton(R.layout.fragment_order_skeleton_with_placeholder)
        } else {
            ScreenLoadingState.Skeleton(R.layout.fragment_order_skeleton_with_chats)
        }
    }

    private companion object

    private fun openOrderDetails() {
        router.openOrderDetails(
            params.orderId,
            requireState().title,
            requireState().categoryId,
            requireState().isVisibleInBo(),
            requireState().category,
            requireState().supportChatId,
            requireState().analyticsParams()
        )
    }

    private fun showDetailsTab() {
        val state = requireState()
        val details = OrderTab.Details(
            params.orderId,
            state.title,
            state.categoryId,
            state.category,
            state.statusName,
            state.isVisibleInBo(),
            state.showProducts,
            state.showServices
        )
        val data = requireState().content.copy(tabContent = details)
        setState(requireState().copy(content = data, loadingState = ScreenLoadingState.Hidden))
    }

    private fun subscribeOnOrder() {
        // The previous collector is cancelled so only one order stream writes to state. onStop
        // cancels it as well.
        orderJob?.cancel()
        orderJob = null
        orderJob = launchWork(null) {
            repository.observeOrder(params.orderId).collect { order ->
                setState(requireState().withOrder(order))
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

    private fun cancelPublishFinishDelay() {
        // Cleared to null so a later start begins without a stale job.
        publishFinishJob?.cancel()
        publishFinishJob = null
    }
}
