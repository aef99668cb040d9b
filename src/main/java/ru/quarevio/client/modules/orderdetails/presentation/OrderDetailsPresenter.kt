/*
 * Drives the order details screen: it loads an order from the repository, turns it into list items
 * for the view, and turns user taps into wizards, chat, repeat, publish and visibility requests,
 * with analytics events along the way. onStart picks one of two modes. Summary mode sets a fixed
 * Summary state. Details mode starts two collectors: one for order updates and one for publish
 * events, and these keep state, publicationId, visibleInBo and repeatAllowed current. Both modes
 * then call setProgressType, which shows an indicator and starts at most one load at a time,
 * guarded by the loading flag. renderOrder draws the loaded order. onStop cancels the scope and
 * clears that flag, and saveState/restoreState carry the cached order and the one-shot analytics
 * flags across recreation.
 */
package ru.quarevio.client.modules.orderdetails.presentation

import android.os.Bundle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ChatArgs
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ConfigKeys
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorMapper
import ru.quarevio.OrderDetails
import ru.quarevio.OrderDetailsActionItem
import ru.quarevio.OrderDetailsCounterItem
import ru.quarevio.OrderDetailsFieldItem
import ru.quarevio.OrderDetailsGroupItem
import ru.quarevio.OrderDetailsHintItem
import ru.quarevio.OrderDetailsItemsMapper
import ru.quarevio.OrderDetailsMapItem
import ru.quarevio.OrderDetailsModuleListener
import ru.quarevio.OrderDetailsNumberItem
import ru.quarevio.OrderDetailsPhotosItem
import ru.quarevio.OrderDetailsTitleItem
import ru.quarevio.OrderDetailsView
import ru.quarevio.OrderDetailsViewOutput
import ru.quarevio.OrderParams2
import ru.quarevio.OrderDetailsRepository
import ru.quarevio.OrderState
import ru.quarevio.OrderStatusListener
import ru.quarevio.Preferences
import ru.quarevio.PublishStateEvent
import ru.quarevio.ResourceProvider2
import ru.quarevio.ViewActions
import ru.quarevio.WizardParams
import ru.quarevio.WizardParamsHolder
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.modules.orderdetails.data.OrderDetailsActionType
import ru.quarevio.client.modules.orderdetails.data.OrderDetailsButtonsState
import ru.quarevio.client.objects.WizardVersion
import ru.quarevio.client.objects.orderdetails.FieldWizardType
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.wizard.WizardType
import ru.quarevio.runOnView
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorView
import ru.quarevio.shared.clickhouse.data.FromSection

class OrderDetailsPresenter(
    orderDetailsView: OrderDetailsView,
    orderDetailsModule: ViewActions,
    private val orderRepository: OrderDetailsRepository,
    private val navigator: OrderDetailsModuleListener,
    private val orderInfo: OrderParams2,
    private val resourceProvider: ResourceProvider2,
    private val preferences: Preferences,
    private val analytics: AnalyticsTracker,
    private val eventTracker: ClickhouseTracker,
    private val itemsMapper: OrderDetailsItemsMapper,
    private val errorHandler: ErrorMapper
) : BasePresenter<OrderDetailsView, ViewActions>(
    orderDetailsView,
    orderDetailsModule
), OrderDetailsViewOutput, OrderStatusListener {

    /**
     * Last loaded or restored order; stays null until the first load finishes. Click handlers that
     * need it return early while it is null.
     */
    private var order: OrderDetails? = null
    /**
     * Guards setProgressType against starting a second load. It is cleared on success, when a
     * summary order is unavailable, in exceptionHandler and in onStop, so that a cancelled load
     * does not block the next one.
     */
    private var loading = false
    /**
     * Starts from orderInfo.summary but restoreState may overwrite it. It picks analytics
     * sections, the button state and the wizard's summary flag, while onStart's mode choice reads
     * orderInfo.summary directly.
     */
    private var summary = orderInfo.summary
    /**
     * Filled by the order collector, or by the summary branch of setProgressType. In summary mode,
     * null here makes the load fetch the order first. It is passed to publish and setVisibleInBo.
     */
    private var publicationId: String? = null
    /**
     * Taken from the observed order stream and used only to decide whether renderOrder adds the
     * REPEAT action item. The button state and the publish branch read order.repeatAllowed
     * instead.
     */
    private var repeatAllowed = false
    /**
     * One-shot flag so the micro profile card event is sent once per screen; it is saved in the
     * Bundle so recreation does not send it again.
     */
    private var microProfileShown = false
    /**
     * One-shot flag for the repeat bar event, saved in the Bundle like microProfileShown.
     */
    private var repeatActionShown = false
    /**
     * Current visibility. The collector resets it to false whenever the order is not published,
     * and onVisibleInBoClicked requests its negation.
     */
    private var visibleInBo = orderInfo.visibleInBo
    /**
     * Last state pushed to the view. A Publishing state carries inProgress, which makes visibility
     * taps be ignored.
     */
    private var state: OrderState? = null
    /**
     * Resolved once at construction and used as the cancel wizard title.
     */
    private val cancelOrderText = resourceProvider.getString(R.string.order_details_cancel_order)

    /**
     * Any uncaught failure clears every progress indicator and the loading flag before showing
     * the mapped error, so none stays on screen and a later call can load again.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, it ->
        errorHandler.log(it)
        loading = false
        orderDetailsView.runOnView {
            showSkeleton(false)
            setLoading(false)
            setRefreshing(false)
            showError(errorHandler.map(it))
        }
    }
    /**
     * Runs on Main with a SupervisorJob, so a failure in one child, such as a load, does not
     * cancel the sibling collectors. Failures that no child handler catches go to
     * exceptionHandler.
     */
    private val scope = CoroutineLauncher {
        CoroutineScope(Dispatchers.Main + SupervisorJob() + exceptionHandler)
    }

    /**
     * Shows the progress bar and starts a load if none is running, and also asks the navigator to
     * refresh.
     */
    override fun onRefresh() {
        setProgressType(ProgressType.PROGRESS_BAR)
        navigator.refresh()
    }

    /**
     * Opens the item's own wizard only when both wizardId and field are set. Otherwise it falls
     * back to defaultWizardId with the launchWizard defaults. For example, wizardId "w1" with
     * field null and defaultWizardId "d1" opens "d1" with field "NK" and no session or slide. An
     * unknown id, or neither id being present, does nothing.
     */
    override fun onItemClicked(id: String) {
        val order = order ?: return
        val item = order.items.find { it.id == id } ?: return
        val wizard = item.wizard
        val wizardId = wizard.wizardId
        if (wizardId != null) {
            val field = wizard.field
            if (field != null) {
                launchWizard(
                    title = item.title,
                    wizardId = wizardId,
                    field = field,
                    sessionId = wizard.sessionId,
                    slideId = wizard.slideId,
                    version = wizard.version,
                )
                return
            }
        }
        wizard.defaultWizardId?.let { defaultWizardId ->
            launchWizard(
                title = item.title,
                wizardId = defaultWizardId,
                version = wizard.version,
            )
        }
    }

    override fun onEditClicked() {
        analytics.track(AnalyticsEvent.EditClicked(orderInfo.id))
        navigator.openEdit()
    }

    /**
     * Only REPEAT is tracked, and at most once, because repeatActionShown survives state restore;
     * other actions are ignored.
     */
    override fun onActionShown(action: OrderDetailsActionType) {
        when (action) {
            OrderDetailsActionType.REPEAT -> {
                if (repeatActionShown) return

                val fromSection = FromSection.PAGE_ORDER_DETAILS
                eventTracker.track(
                    ClickhouseEvent.RepeatOrderBarShown(
                        orderInfo.id,
                        fromSection
                    )
                )
                analytics.track(
                    AnalyticsEvent.RepeatBarShown(
                        orderInfo.id,
                        fromSection.apiValue,
                    )
                )
                repeatActionShown = true
            }
            else -> { }
        }
    }

    override fun onActionClicked(action: OrderDetailsActionType) {
        val fromSection = FromSection.PAGE_ORDER_DETAILS
        when (action) {
            // Needs a loaded order that has an ORDER_CANCEL field wizard with an id. Without one
            // nothing is tracked and no wizard opens. Repeat-cancel events are sent in addition
            // only for published orders that allow repeat.
            OrderDetailsActionType.CANCEL -> {
                val order = order ?: return
                val cancelOrderWizard = order.fieldWizards.find { it.type == FieldWizardType.ORDER_CANCEL }
                val wizardId = cancelOrderWizard?.wizardId ?: return

                analytics.track(AnalyticsEvent.CancelClicked(orderInfo.id))
                eventTracker.track(ClickhouseEvent.OrderCancelClickedEvent(orderInfo.id, fromSection))
                if (order.repeatAllowed && order.publishInfo.published) {
                    eventTracker.track(ClickhouseEvent.RepeatOrderCancelClicked(orderInfo.id))
                    analytics.track(
                        AnalyticsEvent.RepeatCancelClicked(orderInfo.id)
                    )
                }

                launchWizard(
                    title = cancelOrderText,
                    wizardId = wizardId,
                    isCancelOrder = true
                )
            }
            // Both support events are sent before the chatUrl check, so they are recorded even
            // when there is no chat to open.
            OrderDetailsActionType.SUPPORT -> {
                eventTracker.track(
                    ClickhouseEvent.OrderSupportClickedEvent(
                        orderInfo.id,
                        fromSection
                    )
                )
                analytics.track(
                    AnalyticsEvent.SupportClicked(
                        orderInfo.id,
                        fromSection.apiValue,
                    )
                )

                val chatUrl = orderInfo.chatUrl ?: return
                router.openChat(
                    chatUrl,
                    ChatArgs(
                        chatUrl,
                        orderInfo.id,
                        orderInfo.visibleInBo,
                        orderInfo.serviceName,
                        orderInfo.serviceId,
                        orderInfo.categoryId,
                    )
                )
            }
            OrderDetailsActionType.REPEAT -> {
                performRepeatOrderClicked()
            }
        }
    }

    /**
     * Fills the FAQ URI template with the configured base URL, the order id and the service name
     * and id, using empty strings for missing service fields.
     */
    override fun openFaq() = router.openUrl(
        resourceProvider.formatString(
            R.string.ORDER_DETAILS_FAQ_URI,
            this.preferences.get(ConfigKeys.FaqBaseUrl) as String,
            orderInfo.id,
            orderInfo.serviceName ?: "",
            orderInfo.serviceId ?: ""
        ),
    )

    override fun openOrderPage() {
        router.openOrderPage(orderInfo.id)
    }

    /**
     * Not deduplicated: every tap sends both events, with the section chosen by the current
     * summary flag, and closes the card.
     */
    override fun onMicroProfileMistakeClicked() {
        val fromSection = if (summary) FromSection.PAGE_ORDER_SUMMARY else FromSection.PAGE_ORDER_DETAILS
        eventTracker.track(
            ClickhouseEvent.ClientMicroProfileMistakeClicked(
                orderInfo.id,
                fromSection
            )
        )
        analytics.track(AnalyticsEvent.MicroProfileMistake(
            orderInfo.id,
            fromSection.apiValue,
        ))

        view.closeMicroProfile()
    }

    /**
     * Sends the seen events only on the first call, with the same section rule as the mistake
     * handler.
     */
    override fun onMicroProfileCardSeen() {
        if (microProfileShown) return
        val fromSection = if (summary) FromSection.PAGE_ORDER_SUMMARY else FromSection.PAGE_ORDER_DETAILS
        eventTracker.track(
            ClickhouseEvent.ClientMicroProfileCardSeen(
                orderInfo.id,
                fromSection
            )
        )
        analytics.track(AnalyticsEvent.MicroProfileCardSeen(
            orderInfo.id,
            fromSection.apiValue,
        ))
        microProfileShown = true
    }

    /**
     * Taps are ignored while a publish change is in progress; the return leaves the whole method,
     * so nothing is sent to the repository. Otherwise it tracks an event chosen by the current
     * visibleInBo and requests the opposite value. The order id must parse as a Long, or toLong
     * throws.
     */
    override fun onVisibleInBoClicked() {
        val fromSection = FromSection.PAGE_ORDER_DETAILS
        when ((state as? OrderState.Publishing)?.inProgress == true) {
            true -> return
            false -> {
                if (visibleInBo) {
                    eventTracker.track(
                        ClickhouseEvent.OrderVisibleInBoEnableClicked(
                            orderInfo.id,
                            fromSection
                        )
                    )
                    analytics.track(AnalyticsEvent.VisibleInBoEnabled(
                        orderInfo.id,
                        fromSection.apiValue,
                    ))
                } else {
                    eventTracker.track(
                        ClickhouseEvent.OrderVisibleInBoDisabledClicked(
                            orderInfo.id,
                            fromSection
                        )
                    )
                    analytics.track(AnalyticsEvent.VisibleInBoDisabled(
                        orderInfo.id,
                        fromSection.apiValue,
                    ))
                }
            }
        }
        orderRepository.setVisibleInBo(orderInfo.id.toLong(), publicationId, !visibleInBo)
    }

    /**
     * Starts the mode's data sources first. It then renders any restored order at once and starts
     * a load through setProgressType: a skeleton when nothing is cached, no indicator when
     * something is.
     */
    override fun onStart() {
        if (orderInfo.summary) {
            val state = OrderState.Summary
            this.state = state
            view.setState(state)
            orderRepository.onStart()
        } else {
            scope.launch { subscribeOnOrder() }
            scope.launch { subscribeOnChangeOrderPublishEvents() }

            orderRepository.subscribe(orderInfo.id)
        }

        order?.let { details -> view.runOnView { renderOrder(details) } }
        setProgressType(if (order == null) ProgressType.SKELETON else ProgressType.NONE)
        if (summary) {
            analytics.track(AnalyticsEvent.PageOrderSummaryShown(orderInfo.id))
            eventTracker.track(ClickhouseEvent.PageOrderSummaryShown(orderInfo.id))
        } else {
            analytics.track(
                AnalyticsEvent.PageOrderDetailsShown(
                    orderInfo.serviceName,
                    orderInfo.serviceId,
                    orderInfo.id,
                    orderInfo.visibleInBo,
                )
            )
            eventTracker.track(ClickhouseEvent.PageOrderDetailsShownEvent(orderInfo.id))
        }
    }

    /**
     * Clearing loading matters because a load cancelled here never reaches its own reset, and
     * without this the next onStart could not load.
     */
    override fun onStop() {
        orderRepository.stop()
        scope.cancel()
        loading = false
    }

    /**
     * Starts a load with the progress bar, unless one is already running.
     */
    override fun onUpdate() {
        setProgressType(ProgressType.PROGRESS_BAR)
    }

    /**
     * Patches only status and responsesCount into the cached order and redraws; before the first
     * load it does nothing.
     */
    override fun onOrderStatusChanged(responsesCount: Int, status: OrderStatus) {
        order = order?.copy(status = status, responsesCount = responsesCount)
        order?.let { details -> view.runOnView { renderOrder(details) } }
    }

    /**
     * With a loaded order that allows repeat, it publishes, reloads and repeat-publishes, in that
     * order, on IO. Otherwise, in summary mode, it only reloads, and in other cases it makes no
     * repository call. In each case it then marks the order published through the router. A
     * failure goes to exceptionHandler, which clears the refresh indicator and skips setPublished.
     */
    override fun onPublishButtonClicked() {
        scope.launch {
            view.runOnView { setRefreshing(true) }
            val order = order
            if (order != null && order.repeatAllowed) {
                eventTracker.track(
                    ClickhouseEvent.RepeatOrderPublishClicked(orderInfo.id)
                )
                analytics.track(AnalyticsEvent.RepeatPublishClicked(orderInfo.id))
                withContext(Dispatchers.IO) {
                    orderRepository.publish(publicationId)
                    orderRepository.reloadOrder(orderInfo.id)
                    orderRepository.repeatPublish(orderInfo.id.toLong())
                }
            } else if (summary) {
                eventTracker.track(
                    ClickhouseEvent.OrderSummaryPublishClicked(orderInfo.id)
                )
                analytics.track(AnalyticsEvent.SummaryPublishClicked(orderInfo.id))
                withContext(Dispatchers.IO) {
                    orderRepository.reloadOrder(orderInfo.id)
                }
            }
            view.runOnView { setRefreshing(false) }
            router.setPublished(orderInfo.id.toLong(), true)
        }
    }

    /**
     * Uses its own handler so a failed repeat clears the loading bar and shows a short error text
     * instead of the screen-level error from exceptionHandler.
     */
    private fun performRepeatOrderClicked() {
        val repeatExceptionHandler = CoroutineExceptionHandler { _, it ->
            errorHandler.handle(it, ErrorView.SNACKBAR)
            val errorText = errorHandler.getErrorText(it)
            view.runOnView {
                setLoading(false)
                showErrorText(errorText)
            }
        }
        scope.launch(repeatExceptionHandler) {
            view.runOnView { setLoading(true) }

            val fromSection = FromSection.PAGE_ORDER_DETAILS
            eventTracker.track(
                ClickhouseEvent.RepeatOrderBarClicked(
                    orderInfo.id,
                    fromSection
                )
            )
            analytics.track(AnalyticsEvent.RepeatBarClicked(
                orderInfo.id,
                fromSection.apiValue,
            ))
            val newOrderId = withContext(Dispatchers.IO) {
                orderRepository.repeat(orderInfo.id.toLong())
            }
            view.runOnView { setLoading(false) }
            // Navigates to the id returned by the repository for the newly created order.
            router.openOrder(newOrderId)
        }
    }

    /**
     * Only the order and three flags are saved. State, publicationId and visibleInBo are rebuilt
     * by the order collector after onStart.
     */
    override fun saveState(outState: Bundle) {
        outState.putParcelable(ORDER_DETAILS, order)
        outState.putBoolean(ORDER_DETAILS_MICRO_PROFILE_WAS_SHOWN, microProfileShown)
        outState.putBoolean(ORDER_DETAILS_REPEAT_ACTION_SHOWN, repeatActionShown)
        outState.putBoolean(ORDER_DETAILS_IS_SUMMARY, summary)
    }

    /**
     * Missing boolean keys read as false. Restoring before onStart lets the cached order be drawn
     * immediately.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        order = savedInstanceState.getParcelable(ORDER_DETAILS)
        microProfileShown = savedInstanceState.getBoolean(ORDER_DETAILS_MICRO_PROFILE_WAS_SHOWN)
        repeatActionShown = savedInstanceState.getBoolean(ORDER_DETAILS_REPEAT_ACTION_SHOWN)
        summary = savedInstanceState.getBoolean(ORDER_DETAILS_IS_SUMMARY)
    }

    /**
     * Builds the whole list on each call. It adds the header, counter and hint only for editable
     * published orders, then one row per order item, photos, an optional map, the number and date,
     * and the action rows of unpublished orders. It finishes with the counter and the bottom
     * buttons state.
     */
    private fun OrderDetailsView.renderOrder(order: OrderDetails) {
        val repeatAllowed = this@OrderDetailsPresenter.repeatAllowed
        val items = mutableListOf<Any>()
        val editable = order.editable
        if (editable && order.publishInfo.published) {
            items.add(OrderDetailsTitleItem(order.publishInfo.title ?: itemsMapper.defaultTitle))
            if (order.counter > 0) {
                items.add(OrderDetailsCounterItem(order.counterText()))
            }
            // The hint appears when at least one item is still unfilled.
            if (order.items.any { !it.filled }) {
                items.add(OrderDetailsHintItem(order.publishInfo.hint ?: itemsMapper.defaultHint))
            }
        }
        for (item in order.items) {
            val wizard = item.wizard
            // A row is tappable only if the order is editable and the item has a session id or a
            // default wizard id.
            val itemEditable = editable && (wizard.sessionId != null || wizard.defaultWizardId != null)
            val values = item.values
            // Values that have both an empty value and no title are dropped. If more than one
            // value remains the row becomes a group; otherwise it is a single field showing the
            // first remaining value. For example, values ("", no title) and ("5 rooms") leave one
            // entry, so the row is a field showing "5 rooms".
            val listItem = if (values.size > 1) {
                val valueItems = values.mapNotNull { value ->
                    if (value.value.isEmpty() && value.title.isNullOrEmpty()) {
                        null
                    } else {
                        OrderDetailsFieldItem(value.id, value.title, value.value, false, true, item.filled, -1)
                    }
                }
                if (valueItems.size > 1) {
                    OrderDetailsGroupItem(item.id, valueItems, itemEditable, item.filled, item.viewType)
                } else {
                    OrderDetailsFieldItem(
                        item.id,
                        item.title,
                        valueItems.firstOrNull()?.value?.takeIf { it.isNotEmpty() },
                        itemEditable,
                        false,
                        item.filled,
                        item.viewType
                    )
                }
            } else {
                // An empty value string becomes null, so the field shows no value rather than an
                // empty one.
                OrderDetailsFieldItem(
                    item.id,
                    item.title,
                    values.firstOrNull()?.value?.takeIf { it.isNotEmpty() },
                    itemEditable,
                    false,
                    item.filled,
                    item.viewType
                )
            }
            items.add(listItem)
        }
        // The plural uses photosCount both as the quantity and as the format argument; a count of
        // zero or less shows the no-photos text.
        val photosCount = order.photosCount
        val photosText = if (photosCount > 0) {
            itemsMapper.resources.getQuantityString(R.plurals.order_detail_photo, photosCount, photosCount)
        } else {
            itemsMapper.noPhotosText
        }
        items.add(OrderDetailsPhotosItem(photosText, editable))
        val location = order.location
        // The map row is added only when the location has a non-empty address.
        if (location != null && !location.address.isNullOrEmpty()) {
            items.add(OrderDetailsMapItem(location.address, location.comment, location.latitude, location.longitude))
        }
        val date = DateFormat.format(order.date, DateFormat.DATE_WITH_YEAR)
        items.add(OrderDetailsNumberItem(order.id.toInt(), date))
        // Action rows appear only while the order is unpublished. Cancel needs an unfinished
        // status and an ORDER_CANCEL wizard, repeat needs the observed repeatAllowed, and support
        // is always added.
        if (!order.publishInfo.published) {
            if (!order.status.isFinished()) {
                if (order.fieldWizards.find { it.type == FieldWizardType.ORDER_CANCEL } != null) {
                    items.add(
                        OrderDetailsActionItem(
                            itemsMapper.resources.getString(R.string.order_details_cancel_order),
                            OrderDetailsActionType.CANCEL
                        )
                    )
                }
            }
            if (repeatAllowed) {
                items.add(
                    OrderDetailsActionItem(
                        itemsMapper.resources.getString(R.string.order_details_repeat_order_button),
                        OrderDetailsActionType.REPEAT
                    )
                )
            }
            items.add(
                OrderDetailsActionItem(
                    itemsMapper.resources.getString(R.string.order_details_support_button),
                    OrderDetailsActionType.SUPPORT
                )
            )
        }
        setItems(items)
        if (order.counter > 0) {
            showCounter(order.counterText())
        }
        // Repeat together with summary gives REPEAT_ORDER, summary alone gives SUMMARY, and
        // everything else gives DEFAULT.
        setButtonsState(
            when {
                order.repeatAllowed && summary -> OrderDetailsButtonsState.REPEAT_ORDER
                summary -> OrderDetailsButtonsState.SUMMARY
                else -> OrderDetailsButtonsState.DEFAULT
            }
        )
    }

    /**
     * NONE only skips the indicator, so this still starts a load when none is running.
     */
    override fun hideProgress() {
        setProgressType(ProgressType.NONE)
    }

    /**
     * Shows the requested indicator on every call but starts a load only when none is running.
     */
    fun setProgressType(progressType: ProgressType) {
        when (progressType) {
            ProgressType.PROGRESS_BAR -> view.runOnView { setLoading(true) }
            ProgressType.SKELETON -> view.runOnView { showSkeleton(true) }
            ProgressType.NONE -> { }
        }
        if (loading) return
        loading = true
        scope.launch {
            // In summary mode, without a publication id, the order is fetched first. If it is
            // unavailable, the router is told it is unpublished and the load stops; the indicator
            // shown above is not cleared on this path.
            if (orderInfo.summary && publicationId == null) {
                val orderId = orderInfo.id.toLong()
                val loadedOrder = orderRepository.getOrder(orderId)
                if (!loadedOrder.available) {
                    loading = false
                    router.setPublished(orderId, false)
                    return@launch
                }
                publicationId = loadedOrder.publicationId
            }
            val orderDetails = orderRepository.load(orderInfo.id)
            this@OrderDetailsPresenter.order = orderDetails
            loading = false
            // The order is cached first, but the view is not touched if the scope was cancelled
            // meanwhile.
            if (!isActive) return@launch
            view.runOnView {
                setLoading(false)
                showSkeleton(false)
                renderOrder(orderDetails)
            }
            // Published detail orders get a background reload after the first render; summary
            // orders skip it.
            if (!summary && orderDetails.publishInfo.published) {
                withContext(Dispatchers.IO) {
                    orderRepository.reloadOrder(orderInfo.id)
                }
            }
        }
    }

    /**
     * Collects every order update. For example, published with visible false gives visible false
     * and the "not published" text, while an unpublished order gives visible false and no text.
     */
    private suspend fun subscribeOnOrder() {
        orderRepository.observeOrder(orderInfo.id.toLong()).collect {
            val published = it.publication?.published ?: false
            // Reusing the current Publishing state keeps its inProgress flag; any other state is
            // replaced with a fresh Publishing.
            val currentState = state as? OrderState.Publishing ?: OrderState.Publishing()
            // Visibility only counts while the order is published
            val visible = it.publication?.visible?.takeIf { published } ?: false
            visibleInBo = visible
            publicationId = it.publicationId
            repeatAllowed = it.repeatAllowed

            val text = when { !published -> null
                visible -> R.string.order_details_order_published_description
                else -> R.string.order_details_order_not_published_description
            }

            val state = currentState.copy(
                status = it.status,
                description = text,
                visible = visible,
                published = published
            )
            this@OrderDetailsPresenter.state = state
            view.runOnView { setState(state) }
        }
    }

    /**
     * Success and loading events clear or set inProgress on the Publishing state. A failure shows
     * a start or stop error text, chosen by it.start, and leaves the state as it is.
     */
    private suspend fun subscribeOnChangeOrderPublishEvents() {
        orderRepository.publishEvents().collect {
            when (it) {
                is PublishStateEvent.FailureResult -> {
                    errorHandler.handle(it.error, ErrorView.SNACKBAR)
                    val errorText = if (it.start) R.string.order_details_start_responses_error else R.string.order_details_stop_responses_error
                    view.runOnView { showErrorText(errorText) }
                }
                is PublishStateEvent.SuccessResult -> {
                    val state = (state as? OrderState.Publishing ?: OrderState.Publishing()).copy(inProgress = false)
                    this.state = state
                    view.runOnView { setState(state) }
                }
                is PublishStateEvent.LoadingResult -> {
                    val state = (state as? OrderState.Publishing ?: OrderState.Publishing()).copy(inProgress = true)
                    this.state = state
                    view.runOnView { setState(state) }
                }
            }
        }
    }

    /**
     * VERSION_4 opens through the view with the session id or else the wizard id, and the slide
     * parsed as an Int. For example, slide "3" gives 3, while null or "x" gives 0. The category
     * falls back to the configured default, and a non-numeric order id is passed as null. Every
     * other version is configured through the shared WizardParamsHolder, which must be filled
     * before openLegacyWizard runs.
     */
    private fun launchWizard(
        title: String,
        wizardId: String,
        field: String = "NK",
        sessionId: String? = null,
        slideId: String? = null,
        version: WizardVersion = WizardVersion.VERSION_2,
        isCancelOrder: Boolean = false
    ) {
        if (version == WizardVersion.VERSION_4) {
            view.runOnView {
                openWizard(
                    if (isCancelOrder) WizardType.CANCEL_ORDER else WizardType.ORDER_DETAILS,
                    title,
                    sessionId ?: wizardId,
                    slideId?.toIntOrNull() ?: 0,
                    orderInfo.categoryId ?: preferences.get(ConfigKeys.DefaultCategoryId) as String,
                    orderInfo.id.toIntOrNull(),
                    summary
                )
            }
        } else {
            // Older wizard versions read their parameters from the shared holder
            val params = WizardParams()
            params.categoryId = orderInfo.categoryId
            params.title = title
            params.wizardId = wizardId
            params.field = field
            params.sessionId = sessionId
            params.slideId = slideId
            params.isSummary = summary
            params.errorText = R.string.order_details_error_saving_order_detail
            params.wizardType = if (isCancelOrder) WizardType.CANCEL_ORDER else WizardType.ORDER_DETAILS
            params.orderId = orderInfo.id
            WizardParamsHolder.params = params
            view.runOnView { openLegacyWizard(isCancelOrder) }
        }
    }

    /**
     * Selects which indicator setProgressType shows; every value still starts a load when none is
     * running.
     */
    enum class ProgressType {
        PROGRESS_BAR,
        SKELETON,
        NONE
    }

    /**
     * Bundle keys used by saveState and restoreState; both must use the same key for each value.
     */
    companion object {
        private const val ORDER_DETAILS = "KEY_ORDER_DETAILS"
        private const val ORDER_DETAILS_MICRO_PROFILE_WAS_SHOWN = "KEY_MICRO_PROFILE_WAS_SHOWN"

        private const val ORDER_DETAILS_REPEAT_ACTION_SHOWN = "KEY_REPEAT_ACTION_SHOWN"
        private const val ORDER_DETAILS_IS_SUMMARY = "KEY_IS_SUMMARY"
    }
}
