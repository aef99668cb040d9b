package ru.quarevio.client.modules.order.viewmodel

import ru.quarevio.CollectionUtils
import ru.quarevio.OrderDeepLink
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.usecases.abtestresolver.AbTestRemoteConfig
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class OrderViewModel {
    private var publishFinishJob: Job? = null

    override fun firstLoad() {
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
}
