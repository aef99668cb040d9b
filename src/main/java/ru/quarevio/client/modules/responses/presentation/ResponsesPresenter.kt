/*
 * Drives a screen that lists the responses (chats) to one order, turning the shared `orderState`,
 * the repository's chats, the order preview and the recommended services into one list of item
 * models for the view. Connection callbacks from the chat repository report progress, timeouts and
 * loaded data, and `onOrderInfoLoaded` or `onChatsLoaded` each trigger `showResponses` to rebuild
 * the whole list on the main-dispatcher scope. User clicks either navigate through the router or
 * send paired analytics and ClickHouse events. `onResume` connects to the repository for the
 * current order, and `onStop` cancels pending coroutines and disconnects. Flags that stop
 * shown-events from repeating are kept in a Bundle through `onSaveState` and `onRestoreState`.
 */
package ru.quarevio.client.modules.responses.presentation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AvailableBlockItem
import ru.quarevio.BasePresenter
import ru.quarevio.Chat
import ru.quarevio.ChatArgs
import ru.quarevio.ChatItem
import ru.quarevio.ChatListTracer
import ru.quarevio.ChatListView
import ru.quarevio.ChatMeta
import ru.quarevio.ChatsConnectionListener
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ClosedOrderBlockItem
import ru.quarevio.Contact
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorHandler
import ru.quarevio.GenderPlaceholders
import ru.quarevio.HtmlParser
import ru.quarevio.LexicalProcessor
import ru.quarevio.LinkSpan
import ru.quarevio.LogcatLogger
import ru.quarevio.NewOrderBlockItem
import ru.quarevio.OrderState
import ru.quarevio.PresetHintItem
import ru.quarevio.ResourceProvider2
import ru.quarevio.ResponsesHeaderItem
import ru.quarevio.ResponsesItemMapper
import ru.quarevio.ResponsesRepository
import ru.quarevio.ResponsesRouter
import ru.quarevio.ResponsesViewListener
import ru.quarevio.ReviewBlockItem
import ru.quarevio.SendRequestBlockItem
import ru.quarevio.ShowMoreChatsItem
import ru.quarevio.SiteChatItem
import ru.quarevio.UnavailableBlockItem
import ru.quarevio.UnreadBadge
import ru.quarevio.WaitingResponsesItem
import ru.quarevio.applyToView
import ru.quarevio.client.R
import ru.quarevio.client.objects.ProfileTrustBadge
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.chats.data.models.ChatProfile
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.clickhouse.data.ClickedPlace
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Presenter for the responses list; it listens to view events and to chat connection events, and
 * writes order data back into `orderState`, which the list builder reads.
 */
internal class ResponsesPresenter(
    view: ChatListView,
    router: ResponsesRouter,
    private val chatListView: ChatListTracer,
    private val chatRepository: ResponsesRepository,
    private val orderState: OrderState,
    private val analytics: AnalyticsTracker,
    private val clickhouseTracker: ClickhouseTracker,
    private val preferences: LexicalProcessor,
    private val session: ResourceProvider2,
    private val responseMapper: ResponsesItemMapper,
    private val featureToggles: ErrorHandler,
) : BasePresenter<ChatListView, ResponsesRouter>(view, router), ResponsesViewListener, ChatsConnectionListener {

    /**
     * Set once chats have loaded; while false, a connection timeout shows the full-screen
     * connection error and resume shows the updating title.
     */
    private var contentLoaded = false
    /**
     * Guards `onRecommendationsShown` so the cross-sell shown events fire once per presenter and
     * saved state.
     */
    private var recommendationsShown = false
    /**
     * Saved and restored with the other flags.
     */
    private var promoSpecCardSeen = false
    /**
     * Guards `onPresetShown` so the preset shown events fire once.
     */
    private var presetCardSeen = false

    /**
     * Logs uncaught coroutine failures instead of letting them crash the app.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogcatLogger.error("Logger TAG", throwable)
    }

    private val scope = CoroutineLauncher {
        // SupervisorJob lets one failed launch end without cancelling its sibling launches, and
        // Main keeps the view calls on the UI thread.
        CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
    }

    override fun onPresetShown() {
        // The flag is set even when there is no order id, so in that case no event is sent later
        // either.
        if (presetCardSeen) {
            return
        }
        presetCardSeen = true

        orderState.orderId?.let { orderId ->
            analytics.track(AnalyticsEvent.PresetShown(orderId))
            clickhouseTracker.send(ClickhouseEvent.PresetBlockShown(orderId))
        }
    }

    override fun onRestoreState(bundle: Bundle) {
        // The keys must match those written in `onSaveState`; each missing key defaults to false.
        orderState.isShowMoreChatsBtnVisible = bundle.getBoolean(KEY_SHOW_MORE_CHATS_BTN, false)
        contentLoaded = bundle.getBoolean("key_content_was_loaded", false)
        recommendationsShown = bundle.getBoolean("recommendations_package_was_shown", false)
        promoSpecCardSeen = bundle.getBoolean("key_is_promo_spec_card_seen", false)
        presetCardSeen = bundle.getBoolean("key_is_preset_card_seen", false)
    }

    override fun onChatsWaitingNetwork() {
        viewState.applyToView { it.setTitle(R.string.responses_messenger_waiting_network) }
    }

    override fun onBackClicked() {
        router.close()
    }

    override fun onCloseClicked() {
        router.close()
    }

    override fun onShowMoreServicesClicked() {
        val place = ClickedPlace.SHOW_MORE
        val fromSection = FromSection.PAGE_CHAT_LIST

        // A click on the general show-more link carries no service id, so both trackers get null
        // for it.
        clickhouseTracker.send(
            ClickhouseEvent.CrossSellBlockClicked(
                place,
                null,
                fromSection
            )
        )
        analytics.track(AnalyticsEvent.CrossSellClicked(place.apiValue, null, fromSection.apiValue))

        router.openServices()
    }

    override fun onChatsLoaded(chats: List<Chat>, isClickhouseCalledFirstTime: Boolean) {
        showResponses()
        contentLoaded = true
        // Counting and tracking happen only on the first call the caller marks, so repeated loads
        // do not resend the shown events.
        if (isClickhouseCalledFirstTime) {
            var totalUnreadMessages = 0
            chats.forEach { chat ->
                totalUnreadMessages += chat.unreadCount
            }
            // Zero counts go to ClickHouse as null, while analytics gets the raw numbers; for 3
            // chats with 0 unread, ClickHouse gets 3 and null, analytics gets 3 and 0.
            clickhouseTracker.send(
                ClickhouseEvent.PageOrderChatListShownEvent(
                    orderState.orderId,
                    chats.size.takeIf { it != 0 },
                    totalUnreadMessages.takeIf { it != 0 }
                )
            )
            analytics.track(
                AnalyticsEvent.ChatListShown(
                    orderState.specId,
                    orderState.categoryId,
                    orderState.orderId,
                    orderState.isWizard(),
                    chats.size,
                    totalUnreadMessages
                )
            )
        }
    }

    override fun onPresetPlaceholderPhoneClicked(phone: String) {
        // The lambda runs when the router cannot place the call and shows a calls-not-available
        // message.
        router.callPhone(phone) {
            viewState.applyToView { it.showMessage(R.string.calls_not_available) }
        }
    }

    override fun onShowMoreChats(successfully: Boolean) {
        val orderId = orderState.orderId
        // On failure only the error is shown; the success event is tracked only when loading
        // worked.
        if (!successfully) {
            viewState.applyToView { it.showError(R.string.responses_error_loading_new_chats) }
        } else {
            viewState.applyToView(ChatListView::onMoreChatsLoaded)

            analytics.track(
                AnalyticsEvent.MoreChatsShown(orderId, orderState.isWizard())
            )
        }
    }

    override fun onPresetClicked() {
        // Without an order id nothing is tracked and nothing opens.
        val orderId = orderState.orderId ?: return
        analytics.track(AnalyticsEvent.PresetClicked(orderId))
        clickhouseTracker.send(ClickhouseEvent.PresetBlockClicked(orderId))

        scope.launch {
            // If the repository returns no preview, the preset screen is not opened.
            val orderPreview = chatRepository.getOrderPreview(orderId) ?: return@launch
            val isNetworkServices = chatRepository.hasNetworkServices()

            router.openPreset(orderId, orderPreview, isNetworkServices)
        }
    }

    override fun onChatsConnected() {
        viewState.applyToView {
            it.hideConnectionError()
            it.setTitle(R.string.responses_toolbar_title)
        }
    }

    override fun onChatsConnectionTimeout() {
        viewState.applyToView {
            it.showLoading(false)
            // The tracer is told about the timeout inside the view callback, alongside hiding the
            // loading state.
            chatListView.onConnectionTimeout()
            it.setTitle(R.string.responses_messenger_waiting_network)
            // Once content has loaded, the old list stays visible and only the title shows the
            // waiting state.
            if (!contentLoaded) {
                it.showConnectionError()
            }
        }
    }

    override fun onShowMoreChatsClicked() {
        chatRepository.loadMoreChats(orderState.orderId)
    }

    override fun onSaveState(bundle: Bundle) {
        // Stores the show-more flag from `orderState` together with the presenter's own flags so a
        // recreated presenter does not repeat one-time events.
        bundle.putBoolean(KEY_SHOW_MORE_CHATS_BTN, orderState.isShowMoreChatsBtnVisible)
        bundle.putBoolean("key_content_was_loaded", contentLoaded)
        bundle.putBoolean("recommendations_package_was_shown", recommendationsShown)
        bundle.putBoolean("key_is_promo_spec_card_seen", promoSpecCardSeen)
        bundle.putBoolean("key_is_preset_card_seen", presetCardSeen)
    }

    override fun onAllServicesClicked() {
        router.openServices()
    }

    override fun onOrderClicked() {
        router.openOrder()
    }

    override fun onRecommendedServiceClicked(
        serviceName: String,
        serviceId: Int,
        projectId: String?,
    ) {
        val place = ClickedPlace.SERVICE_SUGGEST
        val fromSection = FromSection.PAGE_CHAT_LIST

        // ClickHouse gets the service id as a string, while analytics gets it as an int.
        clickhouseTracker.send(
            ClickhouseEvent.CrossSellBlockClicked(
                place,
                serviceId.toString(),
                fromSection
            )
        )
        analytics.track(AnalyticsEvent.CrossSellClicked(place.apiValue, serviceId, fromSection.apiValue))

        // The service name is passed for two constructor arguments.
        router.openService(
            PServiceInfo(
                serviceId,
                serviceName,
                serviceName,
                true,
                projectId
            )
        )
    }

    override fun onChatClicked(chatId: String) {
        // The chat opens only when an order id exists, since `ChatArgs` needs it.
        orderState.orderId?.let {
            val chatArgs = ChatArgs(
                chatId,
                it,
                orderState.isWizard(),
                orderState.specId,
                orderState.categoryId,
                orderState.specName
            )
            router.openChat(chatId, chatArgs)
        }
    }

    override fun onEmptyChatsCloseClicked() {
        analytics.track(AnalyticsEvent.ChatListClosed())
        router.close()
    }

    override fun onRecommendationsShown(recommendedServices: List<Int>) {
        // Only the first call per presenter sends events; later calls with other ids are ignored.
        if (recommendationsShown) return
        recommendationsShown = true

        val recommendedServicesForClickhouse = recommendedServices.map { it.toString() }
        val fromSection = FromSection.PAGE_CHAT_LIST

        clickhouseTracker.send(
            ClickhouseEvent.CrossSellBlockShown(
                recommendedServicesForClickhouse,
                fromSection
            )
        )

        analytics.track(
            AnalyticsEvent.CrossSellShown(
                recommendedServices,
                fromSection.apiValue
            )
        )
    }

    override fun onResume() {
        val orderId = orderState.orderId
        // With an order, the repository connection drives loading through its callbacks; without
        // one, the list is built at once and holds only the header and send-request block.
        if (orderId != null) {
            viewState.applyToView {
                if (!contentLoaded) {
                    // Only before the first load; on later resumes the current title stays.
                    it.setTitle(R.string.responses_messenger_updating)
                }
            }
            chatRepository.connect(orderId)
        } else {
            showResponses()
        }
    }

    override fun onStart() {
        viewState.applyToView { it.setTitle(R.string.responses_toolbar_title) }

        // Sent on every start, not guarded by a flag.
        val openOrderListEvent = AnalyticsEvent.OrderChatsOpened(
            orderState.specId,
            orderState.categoryId,
            orderState.orderId,
            orderState.isWizard()
        )

        analytics.track(openOrderListEvent)
    }

    override fun onStop() {
        // Failures while cancelling are logged so that `disconnect` below still runs.
        try {
            scope.cancel()
        } catch (t: Throwable) {
            LogcatLogger.error("Logger TAG", t)
        }
        chatRepository.disconnect()
    }

    override fun onUpdate() {
    }

    /**
     * Rebuilds the full item list from `orderState` and repository data, then hides loading and
     * hands the list to the view in one call.
     */
    private fun showResponses() {
        scope.launch {
            val orderId = orderState.orderId
            val isReviewStatus = orderState.status == OrderStatus.ReviewStatus
            // The preview is fetched only when the order is not under review, has no online
            // contacts and has an id; otherwise no preset hint can be added.
            val orderPreview =
                if (isReviewStatus || orderState.onlineContacts.isNotEmpty() || orderId == null) null
                else chatRepository.getOrderPreview(orderId)

            val recommendedServices = orderState.specId?.let {
                chatRepository.getRecommendedServices(it)
            } ?: emptyList()

            // An order under review shows no chats, so the repository is not asked for them.
            val chats = if (orderId == null || isReviewStatus) {
                emptyList()
            } else {
                chatRepository.getChats(orderId)
            }

            // The blocker counts only while the order is still new.
            val isBlockerShown =
                orderState.isBlockerEnabled && (orderState.status is OrderStatus.NewStatus)
            val hasPreviousRequests = orderState.orderId != null
            val isShowMoreChatsBtn = orderState.isShowMoreChatsBtnVisible
            val currentStatus = orderState.status
            // The waiting item needs an order that is open, not archived, cancelled, deleted or
            // expired, not under review, with no show-more button and no blocker.
            val isWaitingItemShown = !currentStatus.isClosed() &&
                    !(currentStatus == OrderStatus.ArchivedStatus ||
                            currentStatus == OrderStatus.CancelledStatus ||
                            currentStatus == OrderStatus.DeletedStatus ||
                            currentStatus == OrderStatus.ExpiredStatus) &&
                    !orderState.isShowMoreChatsBtnVisible &&
                    !isBlockerShown &&
                    !isReviewStatus
            val responseBlockStatus = orderState.status
            val serviceStatusResponseBlockVisible = orderState.contact
            val adminChat = ChatType.ADMIN

            val listItems = mutableListOf<Any?>()

            // item responses header / block for send response
            if (!hasPreviousRequests) {
                listItems.add(ResponsesHeaderItem())
                listItems.add(SendRequestBlockItem())
            } else {

                // True when a visible contact exists and at least one chat other than a single
                // admin chat exists; then recommendations go at the top, otherwise at the bottom,
                // so they are never added twice.
                val shouldRecommendedServicesBeaAddedAnywhere =
                    serviceStatusResponseBlockVisible != null &&
                            !serviceStatusResponseBlockVisible.isHidden &&
                            !(chats.isEmpty() || chats[0].type == adminChat && chats.size == 1)
                if (shouldRecommendedServicesBeaAddedAnywhere && recommendedServices.isNotEmpty()) {
                    listItems.add(responseMapper.mapRecommendations(recommendedServices))
                }

                // чаты
                if (chats.isNotEmpty()) {
                    val chatList = ArrayList(chats)
                    // Ascending by unread count, then id; the reverse below makes it descending,
                    // so counts 0, 5, 2 end up as 5, 2, 0, and equal counts order by id from high
                    // to low.
                    val comparator = compareBy<Chat>({ it.unreadCount }, { it.id })
                    if (chatList.size > 1) {
                        chatList.sortWith(comparator)
                    }
                    chatList.reverse()

                    // Chats without `info` are dropped by mapNotNull, as are admin chats that map
                    // to null below.
                    listItems.addAll(
                        chatList.mapNotNull { chat ->
                            chat.info?.let { chatMessage ->
                                val interlocutor = chat.authors.firstOrNull { contact ->
                                    (chat.currentAuthor == null || contact.id != chat.currentAuthor!!.id) &&
                                            contact.removedAt == null
                                }?.profile

                                val gender = interlocutor?.gender ?: ChatProfile.Gender.ANY
                                val placeholderRes = GenderPlaceholders.of(gender).drawableRes()
                                val badge = interlocutor?.badges?.firstOrNull()
                                // An empty label becomes null, and other labels are lowercased
                                // with the device locale.
                                val labelText = chatMessage.label?.text
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.lowercase(Locale.getDefault())

                                // Precedence is removed marker, then photo marker, then parsed
                                // HTML, then plain text; empty plain text gives null.
                                val lastMessageText = chat.lastMessage()?.let { message ->
                                    val html = message.html?.let { HtmlParser.parse(it) }
                                    if (message.isRemoved) {
                                        responseMapper.resources.getString(R.string.responses_message_was_removed)
                                    } else if (message.attachments?.photos.isNullOrEmpty() == false) {
                                        responseMapper.resources.getString(R.string.responses_message_is_photo)
                                    } else if (html != null) {
                                        // ссылки заменяем на собственные спаны без подчёркивания
                                        val builder = SpannableStringBuilder(html)
                                        // Each URLSpan is swapped for a LinkSpan without
                                        // underline, with the same start, end and flags; the new
                                        // span is set before the old one is removed so the range
                                        // stays known.
                                        for (span in builder.getSpans(0, html.length, URLSpan::class.java)) {
                                            val spanStart = builder.getSpanStart(span)
                                            val spanEnd = builder.getSpanEnd(span)
                                            val spanFlags = builder.getSpanFlags(span)
                                            val linkSpan = LinkSpan(span.url)
                                            linkSpan.isUnderlined = false
                                            builder.setSpan(linkSpan, spanStart, spanEnd, spanFlags)
                                            builder.removeSpan(span)
                                        }
                                        builder.toString()
                                    } else {
                                        message.text?.takeIf { it.isNotEmpty() }
                                    }
                                }

                                val isEmployerInterlocutor = chat.type == adminChat
                                // Chats without a status label always show the time; with one,
                                // only label types whose ordinal is 1, 2 or 3 show it.
                                val isShowLastOnline = if (chat.hasStatusLabel) {
                                    // время показывается только для меток с порядковыми номерами 1..3
                                    val labelType = chat.info?.label?.type
                                    labelType != null && labelType.ordinal in 1..3
                                } else true
                                // Caps the badge text: 42 shows as "42", 150 as "99+".
                                val countUnreadMessages =
                                    if (chat.unreadCount > 99) "99+" else "${chat.unreadCount}"
                                // Ten or more unread uses the wide background and width, so 9 is
                                // narrow and 10 is wide.
                                val unreadMsgBgAndWidth =
                                    if (chat.unreadCount > 9) R.drawable.bg_unread_messages_wide to responseMapper.wideUnreadWidth
                                    else R.drawable.bg_unread_messages_narrow to responseMapper.narrowUnreadWidth

                                // Only non-admin chats that show the time get the disabled rating
                                // colour; all others get the blue colour.
                                val lastMessageTimeTextColor =
                                    if (!isEmployerInterlocutor && isShowLastOnline) {
                                        R.color.rating_disabled_color
                                    } else {
                                        R.color.pr_blue_2
                                    }

                                val unreadBadge = UnreadBadge(
                                    chat.unreadCount > 0,
                                    countUnreadMessages,
                                    unreadMsgBgAndWidth.second,
                                    unreadMsgBgAndWidth.first,
                                    lastMessageTimeTextColor
                                )

                                // Admin chats become site chat items; the others become regular
                                // chat items.
                                if (!isEmployerInterlocutor) {
                                    ChatItem(
                                        chat.id,
                                        chatMessage.name,
                                        chatMessage.avatarUrl,
                                        placeholderRes,
                                        interlocutor?.name,
                                        chatMessage.reviewsCount,
                                        badge?.let { ProfileTrustBadge.fromKey(it.key) },
                                        badge?.title,
                                        chatMessage.lastActivity,
                                        labelText,
                                        lastMessageText,
                                        chat.isPinned(),
                                        isShowLastOnline,
                                        unreadBadge
                                    )
                                } else {
                                    // чат сайта обрабатываем как сообщение
                                    // в случае если не удалось отобразить текст сообщение скрываем
                                    // его полностью
                                    lastMessageText?.let { message ->
                                        SiteChatItem(
                                            chat.id,
                                            responseMapper.siteChatAccent,
                                            message,
                                            unreadBadge
                                        ).takeIf { !isShowLastOnline }
                                    }
                                }
                            }
                        }
                    )
                }

                // блокировка ответа
                val item: Any? = when {
                    // Any chat other than a single admin chat suppresses every block; chats
                    // [admin] still reach the branches below, chats [admin, other] do not.
                    !(chats.isEmpty() || chats[0].type == adminChat && chats.size == 1) -> null
                    responseBlockStatus is OrderStatus.ReturnedStatus -> null

                    // The order of branches matters: a review with a contact wins over the new,
                    // closed and availability checks.
                    serviceStatusResponseBlockVisible != null &&
                            responseBlockStatus is OrderStatus.ReviewStatus ->

                        ReviewBlockItem(
                            serviceStatusResponseBlockVisible.reason,
                            serviceStatusResponseBlockVisible.id
                        )

                    responseBlockStatus is OrderStatus.NewStatus -> NewOrderBlockItem()

                    // A closed order with recommendations shows them at the bottom instead of the
                    // closed block.
                    responseBlockStatus.isClosed() && recommendedServices.isNotEmpty() -> null

                    responseBlockStatus.isClosed() -> ClosedOrderBlockItem()

                    serviceStatusResponseBlockVisible != null &&
                            serviceStatusResponseBlockVisible.isAvailable -> AvailableBlockItem()

                    serviceStatusResponseBlockVisible != null &&
                            !serviceStatusResponseBlockVisible.isAvailable -> UnavailableBlockItem()

                    else -> null
                }

                // At most one of block, show-more button and waiting item is added, in this
                // priority.
                if (item != null) {
                    listItems.add(item)
                } else if (isShowMoreChatsBtn) {
                    listItems.add(ShowMoreChatsItem())
                } else if (isWaitingItemShown) {
                    listItems.add(WaitingResponsesItem())
                }

                // блок с превью заказа
                if (orderPreview != null &&
                    (serviceStatusResponseBlockVisible == null ||
                            serviceStatusResponseBlockVisible.isAvailable) &&
                    !responseBlockStatus.isClosed()
                ) {
                    // The preset hint needs a preview, a missing or available contact and an open
                    // order, and carries at most the first two tags.
                    listItems.add(
                        PresetHintItem(
                            orderPreview.specName,
                            orderPreview.orderDescription,
                            orderPreview.orderPrice,
                            orderPreview.npsText,
                            orderPreview.tags.firstOrNull()?.let {
                                PresetHintItem.Tag(
                                    it.iconUrl, it.title
                                )
                            },
                            orderPreview.tags.getOrNull(1)?.let {
                                PresetHintItem.Tag(
                                    it.iconUrl,
                                    it.title
                                )
                            }
                        )
                    )
                }

                // The counterpart of the top placement, used when the condition above was false.
                if (!shouldRecommendedServicesBeaAddedAnywhere && recommendedServices.isNotEmpty()) {
                    listItems.add(responseMapper.mapRecommendations(recommendedServices))
                }
            }

            // The tracer hears that content was shown before the items reach the view.
            chatListView.onContentShown()

            viewState.applyToView {
                it.showLoading(false)
                it.showItems(listItems)
            }
        }
    }

    override fun onOrderInfoLoaded(
        orderStatus: OrderStatus,
        serviceInfo: ChatMeta,
        chatsCountUnread: Int,
        showMoreChatsBtn: Boolean,
        onlineContacts: List<String>,
    ) {
        // Writes the new order data into the shared state before rebuilding, since `showResponses`
        // reads only from `orderState`.
        with(orderState) {
            isShowMoreChatsBtnVisible = showMoreChatsBtn
            status = orderStatus
            contact = Contact(serviceInfo.reason, serviceInfo.id, serviceInfo.isAvailable, serviceInfo.isHidden)
            // The list is cleared and refilled in place, so any holder of the same list object
            // sees the new contacts.
            this.onlineContacts.apply {
                clear()
                addAll(onlineContacts)
            }
        }

        showResponses()
    }

    override fun onChatsConnectionInProgress() {
        viewState.applyToView { it.setTitle(R.string.responses_messenger_connecting) }
    }

    companion object {
        /**
         * Bundle key for the show-more flag; the other flags use inline string keys that must stay
         * equal in save and restore.
         */
        private const val KEY_SHOW_MORE_CHATS_BTN = "ex_show_more_chats_btn_visible"
    }
}
