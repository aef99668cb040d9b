/*
 * Drives the main screen: it turns the interactor's block-load state into list items for the view,
 * sends analytics events, and routes user actions to the drawer callbacks or the interactor.
 * onStart launches the coroutines: avatar loading, a collector of the block state, the badge event
 * stream and a contact sync. It then asks the interactor to load blocks, and onStop cancels all of
 * them through scopeWrapper. The seen-sets and once-flags keep "shown" analytics to one event per
 * start/stop cycle, and onStop clears them. toolbarState and reviewFlowRequested survive
 * recreation through the saved-state Bundle.
 */
package ru.quarevio.client.modules.main.presentation

import android.Manifest
import android.os.Bundle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import ru.quarevio.AnalyticsNotificationItem
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.MainBlocksLoadState as BlocksState
import ru.quarevio.CarouselItem
import ru.quarevio.ContactsRequestItem
import ru.quarevio.DeepLinkParser
import ru.quarevio.DeeplinkRecommendation
import ru.quarevio.DrawerCallbacks
import ru.quarevio.EmptyFriendsItem
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.FooterItem
import ru.quarevio.FriendsHeaderItem
import ru.quarevio.FriendsLoadingItem
import ru.quarevio.MainArgs
import ru.quarevio.MainBlock
import ru.quarevio.MainItemMapper
import ru.quarevio.MainNavigator
import ru.quarevio.MainPresenterContract
import ru.quarevio.MainView
import ru.quarevio.CacheEvent as NotificationEntry
import ru.quarevio.PermissionListener
import ru.quarevio.PermissionChecker as PermissionHelper
import ru.quarevio.PresetRecommendationItem
import ru.quarevio.RecentQueryItem
import ru.quarevio.RecentServiceItem
import ru.quarevio.Recommendation
import ru.quarevio.ReviewListItem
import ru.quarevio.ScopeWrapper
import ru.quarevio.SectionTitleItem
import ru.quarevio.ServiceFeedbackItem
import ru.quarevio.ServiceRecommendation
import ru.quarevio.ServiceRecommendationItem
import ru.quarevio.ShowAllOrdersItem
import ru.quarevio.ToolbarState
import ru.quarevio.TopBannerItem
import ru.quarevio.action
import ru.quarevio.client.R
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.modules.main.data.carousel.CarouselItemType
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.modules.main.data.mainitems.AbandonOrderItem
import ru.quarevio.client.modules.main.domain.MainInteractor
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.ServiceFeedbackAnswer
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.clickhouse.data.NotificationType as AnalyticsNotificationType

@Suppress(
    "TooManyFunctions", "EnumNaming"
)
/**
 * cb is passed to BasePresenter and also kept as a private field, because most navigation below
 * calls it directly.
 */
internal class MainPresenter(
    view: MainView,
    private val cb: DrawerCallbacks,
    args: MainArgs,
    private val interactor: MainInteractor,
    private val navigator: MainNavigator,
    private val itemMapper: MainItemMapper,
    private val deepLinkParser: DeepLinkParser,
    private val analytics: AnalyticsTracker,
    private val errorHandler: ErrorHandler,
    private val permissionHelper: PermissionHelper,
) : BasePresenter<MainView, DrawerCallbacks>(
    view, cb
), MainPresenterContract {

    companion object {
        /**
         * Bundle keys read in onRestoreInstanceState and written in onSaveInstanceState; both
         * sides must use the same constant.
         */
        private const val KEY_TOOLBAR_STATE = "key_toolbar_state"
        private const val KEY_REVIEW_FLOW_REQUESTED = "KEY_REVIEW_FLOW_REQUESTED"
    }

    /**
     * A val, so restore copies fields into this instance rather than replacing it; isSearchMode is
     * not restored and keeps its constructor value after recreation.
     */
    private val toolbarState = ToolbarState(true, false, false, args.isAuthorized)

    /**
     * Holds recommendation block titles, or "No title" when the title is null, that were already
     * tracked in onRecommendationItemsSeen.
     */
    private val seenRecommendationKeys = mutableSetOf<String>()

    /**
     * Holds order ids as strings for onOrderRepeatBarShown; an id is recorded even when shown is
     * false, so a later shown call for the same id is skipped until onStop.
     */
    private val seenOrderIds = mutableSetOf<String>()

    /**
     * Holds abandoned-order block titles, not session ids, already tracked by
     * onAbandonedOrderSeen.
     */
    private val seenAbandonedOrderIds = mutableSetOf<String>()

    private val fromSection = FromSection.PAGE_MAIN_SCREEN

    /**
     * Default handler for coroutines that don't pass their own: it reports as a banner under
     * screen name "Main" and shows the generic error action.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        errorHandler.report(e, ErrorView.BANNER, getScreenName())
        view action ExceptionHandlerAction
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the other launches such as the block
     * collector; Main is the default dispatcher for launches that name none.
     */
    private val scopeWrapper = ScopeWrapper { CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main) }

    /**
     * Once-per-start flags; onStop resets these three, while errorShown and reviewFlowRequested
     * are kept.
     */
    private var friendRecommendationsSeen = false

    private var giveContactsViewSeen = false

    private var profixBannerShown = false

    private var errorShown = false

    /**
     * Saved to the Bundle and never reset in onStop, so the native review flow is requested at
     * most once across restarts and recreation.
     */
    private var reviewFlowRequested = false

    /**
     * onStart tracks the same PageMainScreenShown event, so each call to either method produces
     * one event.
     */
    override fun onScreenShown() {
        analytics.track(ClickhouseEvent.PageMainScreenShown())
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // getBoolean gives false when the key is absent, so a fresh Bundle leaves the review flow
        // unrequested.
        reviewFlowRequested = bundle.getBoolean(KEY_REVIEW_FLOW_REQUESTED)
        // A missing toolbar state leaves the constructor defaults in place.
        bundle.getParcelable<ToolbarState>(KEY_TOOLBAR_STATE)?.let {
            toolbarState.isAvatarRequested = it.isAvatarRequested
            toolbarState.isCollapsed = it.isCollapsed
            toolbarState.expandOnScrollTop = it.expandOnScrollTop
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable(KEY_TOOLBAR_STATE, toolbarState)
        bundle.putBoolean(KEY_REVIEW_FLOW_REQUESTED, reviewFlowRequested)
    }

    override fun onStart() {
        analytics.track(ClickhouseEvent.PageMainScreenShown())
        navigator.setStatusBarColor(R.color.bg_main_toolbar)
        interactor.onStart()

        // The token is passed to loadAvatar right away so the view has an avatar before any server
        // call finishes.
        val avatar = interactor.getUserToken()
        view action { loadAvatar(avatar) }

        // Its own handler sends avatar failures to errorHandler.handle instead of showing the
        // screen-wide error action.
        scopeWrapper.launch(CoroutineExceptionHandler { _, e -> errorHandler.handle(e) }) {
            if (toolbarState.isAvatarRequested) {
                val loadedAvatar = interactor.getUserAvatarFromServer()
                view action { loadAvatar(loadedAvatar) }
            }
        }
        // The collector is started before the load is requested, so the collector will see the
        // state the load produces.
        collectMainBlocks()
        // Passes true only while the state is still MainBlocksIdle, i.e. on the first start; later
        // starts pass false.
        interactor.loadMainBlocks(interactor.getState().value == BlocksState.MainBlocksIdle)

        scopeWrapper.launch {
            interactor.observeEvents().collect(BadgeVisibilityCollector<Int>(this@MainPresenter))
        }

        // The empty handler swallows every sync failure, so a failed background sync shows nothing
        // to the user.
        scopeWrapper.launch(CoroutineExceptionHandler { _, _ -> } + Dispatchers.IO) {
            interactor.syncContacts(true)
        }
    }

    override fun onStop() {
        // Cancels the block collector as well; the next onStart starts a new one.
        scopeWrapper.cancel()
        navigator.setStatusBarColor(R.color.primary_dark)
        // Clearing the seen data lets each "shown" analytics event fire again after the next
        // onStart.
        seenRecommendationKeys.clear()
        friendRecommendationsSeen = false
        giveContactsViewSeen = false
        profixBannerShown = false
        seenOrderIds.clear()
        seenAbandonedOrderIds.clear()
    }

    private fun collectMainBlocks() {
        // Collects on IO; states other than Loaded and Failure are ignored.
        scopeWrapper.launch(Dispatchers.IO) {
            interactor.getState().collect { state ->
                if (state is BlocksState.MainBlocksLoaded) handleBlocksLoaded(state)
                // A failed first load is shown as an error, as the screen's older collector
                // (CollectMainBlocks) showed it.
                if (state is BlocksState.MainBlocksFailure) withContext(Dispatchers.Main) {
                    // Read by onListScrolled to keep the app bar expanded and stop the refresh
                    // spinner while the error is visible.
                    errorShown = true
                    view action ExceptionHandlerAction
                }
            }
        }
    }

    /** Maps the loaded blocks to list items, tracks them and shows them on the main thread. */
    private suspend fun handleBlocksLoaded(state: BlocksState.MainBlocksLoaded) {
        // Each block becomes zero or more items in block order, and the lists are flattened; an
        // ArrayList is used so the footer can be appended.
        val items = ArrayList<MainListItem>(state.blocks.map<MainBlock<*>, List<MainListItem>> { block ->
            when (block) {
                is MainBlock.ProfileBlock -> if (block.items.isEmpty()) {
                    emptyList()
                } else {
                    val result = ArrayList<MainListItem>()
                    block.title?.let { result.add(SectionTitleItem(it)) }
                    result.addAll(block.items.map { order ->
                        AbandonOrderItem(
                            order.answerCode,
                            order.title,
                            order.answers.joinToString(" \u00b7 "),
                            order.canHide,
                            order.recommendationServiceId.toLong()
                        )
                    })
                    result
                }

                is MainBlock.ContactsBlock -> if (block.orders.isEmpty()) {
                    emptyList()
                } else {
                    val result = ArrayList<MainListItem>()
                    // ShowAllOrdersItem goes after the mapped orders only when hasHistory is set,
                    // e.g. 3 orders with history give 4 items.
                    result.addAll(block.orders.map { itemMapper.orderMapper.map(it) })
                    if (block.hasHistory) {
                        result.add(ShowAllOrdersItem())
                    }
                    result
                }

                is MainBlock.RubricatorBlock -> if (block.items.isEmpty()) {
                    emptyList()
                } else {
                    block.items.map { service ->
                        val serviceInfo = service.service
                        // Entries with service info become RecentServiceItem; the rest become a
                        // query item whose count is shown as text, e.g. 12 becomes "12".
                        if (serviceInfo != null) {
                            RecentServiceItem(service.projectId, serviceInfo)
                        } else {
                            RecentQueryItem(
                                service.projectId,
                                service.count.toString(),
                                service.name,
                                service.icon
                            )
                        }
                    }
                }

                is MainBlock.NotificationItem -> {
                    // Only the first ContactsRequest decides whether the request was dismissed; a
                    // missing one counts as not dismissed.
                    val contactsRequest = block.events.firstOrNull {
                        it is NotificationEntry.ContactsRequest
                    } as NotificationEntry.ContactsRequest?
                    val isContactsRequestDismissed = contactsRequest?.isDismissed ?: false
                    // Requests are kept only while READ_CONTACTS is not granted and the first
                    // request isn't dismissed; otherwise every ContactsRequest is dropped.
                    val entries = if (!permissionHelper.isGranted(Manifest.permission.READ_CONTACTS) && !isContactsRequestDismissed) {
                        block.events
                    } else {
                        block.events.filter { it !is NotificationEntry.ContactsRequest }
                    }
                    val allEntries = ArrayList(entries)
                    if (state.oldAppEnabled) {
                        // Index 0 puts the top banner ahead of all notification items.
                        allEntries.add(0, NotificationEntry.TopBanner)
                    }
                    // Only DEFAULT-type Deleted entries, undismissed contact requests and the top
                    // banner get items; every other entry maps to null and is dropped. For
                    // example, [ContactsRequest, Deleted DEFAULT] without permission and with
                    // oldAppEnabled gives TopBanner, ContactsRequest, ReviewListItem.
                    allEntries.mapNotNull { entry ->
                        when {
                            entry is NotificationEntry.Deleted && entry.type == NotificationType.DEFAULT -> ReviewListItem(
                                entry.id,
                                entry.title,
                                entry.text,
                                entry.link,
                                entry.icon,
                                entry.isClosable,
                                entry.isBlocking,
                                entry.type
                            )
                            entry is NotificationEntry.ContactsRequest && !entry.isDismissed -> ContactsRequestItem
                            entry is NotificationEntry.TopBanner -> TopBannerItem()
                            else -> null
                        }
                    }
                }

                is MainBlock.RecommendationItem -> if (block.items.isEmpty()) {
                    emptyList()
                } else {
                    val result = ArrayList<MainListItem>()
                    block.title?.let { result.add(SectionTitleItem(it)) }
                    val carouselItems = block.items.map { recommendation ->
                        val hasImage = if (recommendation is ServiceRecommendation) {
                            !recommendation.imageURL.isNullOrEmpty()
                        } else {
                            false
                        }
                        when (recommendation) {
                            is ServiceRecommendation -> ServiceRecommendationItem(
                                recommendation.code,
                                recommendation.details,
                                recommendation.headline,
                                recommendation.imageURL,
                                hasImage,
                                recommendation.orderersCount
                            )
                            is DeeplinkRecommendation -> ServiceRecommendationItem(
                                recommendation.deeplinkURL,
                                recommendation.details,
                                recommendation.headline,
                                recommendation.imageURL,
                                hasImage,
                                0
                            )
                        }
                    }
                    // Every recommendation sits in one carousel after the optional title; a null
                    // title becomes an empty carousel title.
                    result.add(CarouselItem(carouselItems, CarouselItemType.SERVICE_RECOMMENDATION, block.title ?: ""))
                    result
                }

                is MainBlock.FriendsRecommendationsBlock -> {
                    val result = ArrayList<MainListItem>()
                    val title = block.title
                    // The header needs both a title and at least one friend.
                    if (title != null && block.items.isNotEmpty()) {
                        result.add(FriendsHeaderItem(title, itemMapper.resources.getString(R.string.main_friends_description)))
                    }
                    result.add(
                        when {
                            block.isLoading -> FriendsLoadingItem()
                            block.items.isEmpty() -> EmptyFriendsItem
                            block.items.size == 1 -> itemMapper.mapFriend(block.items.first())
                            else -> CarouselItem(
                                block.items.map { itemMapper.mapFriend(it) },
                                CarouselItemType.FRIEND_RECOMMENDATION,
                                block.title ?: ""
                            )
                        }
                    )
                    result
                }

                is MainBlock.MainBlockEntry -> {
                    val result = ArrayList<MainListItem>()
                    block.title?.let { result.add(SectionTitleItem(it)) }
                    // Unlike the other blocks, this one has no empty check, so a block with no
                    // presets still adds an empty carousel and its title.
                    val presets = block.items.map { preset ->
                        PresetRecommendationItem(preset.presetId, preset.imageURL, preset.title, block.title)
                    }
                    result.add(CarouselItem(presets, CarouselItemType.PRESET_RECOMMENDATION, block.title ?: ""))
                    result
                }

                is MainBlock.BalanceBlock -> if (state.hasCompletedOrders && block.isVisible) {
                    listOf(ServiceFeedbackItem())
                } else {
                    emptyList()
                }
            }
        }.flatten())
        // The footer always ends the list, so the view never gets an empty list.
        items.add(FooterItem())
        val notificationItems = items.filterIsInstance<AnalyticsNotificationItem>()
        // When showViewed is false, the order and notification analytics and saveOrdersBlock are
        // all skipped.
        if (state.showViewed) {
            // With no ContactsBlock the orders event reports 0 orders and no history, and
            // saveOrdersBlock receives null.
            val ordersBlock = state.blocks.firstOrNull { it is MainBlock.ContactsBlock } as MainBlock.ContactsBlock?
            analytics.track(
                ClickhouseEvent.MainScreenOrdersLoaded(ordersBlock?.orders?.size ?: 0, ordersBlock?.hasHistory ?: false)
            )
            notificationItems.mapNotNull { it.analyticsType() }.forEach { type ->
                analytics.track(ClickhouseEvent.MainScreenNotificationSeen(type))
            }
            interactor.saveOrdersBlock(ordersBlock)
        }
        // The review check runs before the items are submitted, with both on the main thread.
        tryGoToNativeReview(state)
        // handleBlocksLoaded runs in the IO collector, so the view update must switch to Main.
        withContext(Dispatchers.Main) {
            view action { submitItems(items, true) }
        }
    }

    private suspend fun tryGoToNativeReview(state: BlocksState.MainBlocksLoaded) {
        withContext(Dispatchers.Main) {
            // Only the first NotificationItem block is checked; any ReviewOptionState whose
            // notification is not yet shown triggers the flow, even though these entries are
            // dropped from the list.
            if (!reviewFlowRequested && state.blocks.filterIsInstance<MainBlock.NotificationItem>().firstOrNull()?.events.orEmpty().any { it is NotificationEntry.ReviewOptionState && !it.notificationShown }) {
                // The flag is set before the request, so later loads in the same or a restored
                // session don't request it again.
                reviewFlowRequested = true
                view action { startNativeReviewFlow() }
            }
        }
    }

    override fun onErrorRetryClicked() {
        view action {
            // Clearing the flag lets onListScrolled show the refresh spinner again.
            errorShown = false
            setLoadingVisible(true)
            hideError()
            setRefreshing(true)
        }
        // true forces a reload; the collector shows the result or the error again.
        interactor.loadMainBlocks(true)
    }

    override fun onSwipeRefresh() {
        interactor.loadMainBlocks(true)
    }

    override fun onListScrolled(position: Int) {
        // expandOnScrollTop is one-shot: it is cleared after the first scroll back to position 0.
        if (position == 0 && toolbarState.expandOnScrollTop) {
            // With an error shown, the bar is expanded and refreshing is turned off; otherwise
            // refreshing is turned on.
            view.setAppBarExpanded(errorShown, true)
            view.setRefreshing(!errorShown)
            toolbarState.expandOnScrollTop = false
        }
    }

    override fun onSearchLineInitRequested() {
        view action { }
    }

    override fun onSearchLineClicked(query: String?) {
        view action {
            // Arms the expand-on-top step in onListScrolled when the toolbar was expanded or an
            // avatar was requested when search opened.
            toolbarState.expandOnScrollTop = !toolbarState.isCollapsed || toolbarState.isAvatarRequested
            showSageSearch(query)
            query?.let(::setSearchText)
            setAppBarExpanded(true, true)
            toolbarState.isSearchMode = true
            setSearchFocus(true)
        }
    }

    override fun onToolbarCollapseStateChanged(collapsed: Boolean) {
        // Focus is reapplied from isSearchMode so a collapse change doesn't drop or steal search
        // focus.
        toolbarState.isCollapsed = collapsed
        view action { setSearchFocus(toolbarState.isSearchMode) }
    }

    override fun onToolbarCollapsedModeRequested() {
        view action {
            // Clears search mode so the next collapse change in onToolbarCollapseStateChanged
            // doesn't restore focus.
            toolbarState.isSearchMode = false
            setSearchFocus(false)
        }
    }

    override fun onMenuClicked() {
        navigator.openMenu()
    }

    override fun onAvatarClicked() {
        cb.openDrawer()
    }

    override fun onSearchQuerySubmitted(query: String) {
        cb.goToSageSearch(query)
    }

    override fun onBottomSearchClicked() {
        analytics.track(ClickhouseEvent.MainScreenBottomGlobalSearchOpenClicked())
        cb.goToSageSearch(null)
    }

    override fun onLikeClicked() {
        analytics.track(ClickhouseEvent.ServiceFeedbackAnswerClicked(ServiceFeedbackAnswer.LIKE))
    }

    override fun onLikeAndReviewClicked() {
        // Like-and-review, feedback dismissal and dislike-and-support call reloadBlocks; the other
        // feedback answers only track an event.
        reloadBlocks()
        analytics.track(ClickhouseEvent.ServiceFeedbackAnswerClicked(ServiceFeedbackAnswer.LIKE_AND_REVIEW))
        cb.openNativeAppReview()
    }

    override fun onLikeNoReviewClicked() {
        analytics.track(ClickhouseEvent.ServiceFeedbackAnswerClicked(ServiceFeedbackAnswer.LIKE_NO_REVIEW))
    }

    override fun onServiceFeedbackDismissed() {
        reloadBlocks()
    }

    override fun onDislikeClicked() {
        analytics.track(ClickhouseEvent.ServiceFeedbackAnswerClicked(ServiceFeedbackAnswer.DISLIKE))
    }

    override fun onDislikeNoSupportClicked() {
        analytics.track(ClickhouseEvent.ServiceFeedbackAnswerClicked(ServiceFeedbackAnswer.DISLIKE_NO_SUPPORT))
    }

    override fun onDislikeAndGotoSupportClicked() {
        reloadBlocks()
        analytics.track(ClickhouseEvent.ServiceFeedbackAnswerClicked(ServiceFeedbackAnswer.DISLIKE_AND_GOTO_SUPPORT))
        cb.sendFeedbackEmail()
    }

    override fun onAccessContactsClicked() {
        analytics.track(ClickhouseEvent.GiveContactsPreliminaryAgreed(fromSection))
        permissionHelper.requestPermission(Manifest.permission.READ_CONTACTS, object : PermissionListener {
            // A permanent denial tracks nothing and changes no state.
            override fun onPermanentlyDenied() {
            }

            override fun onDenied() {
                analytics.track(ClickhouseEvent.GiveContactsRefused(fromSection))
            }

            override fun onGranted() {
                analytics.track(ClickhouseEvent.GiveContactsSuccess(fromSection))
                interactor.onContactsGranted()
                view action { }
                // This launch uses the scope's default handler and Main dispatcher, so a sync
                // failure here shows the error banner, unlike the silent IO sync in onStart.
                scopeWrapper.launch { interactor.syncContacts(true) }
            }
        })
    }

    override fun onContactsDeclined() {
        analytics.track(ClickhouseEvent.GiveContactsRefused(fromSection))
        interactor.onContactsDeclined()
        // Forces a reload after the interactor records the refusal.
        interactor.loadMainBlocks(true)
    }

    override fun onNewOrderClicked() {
        cb.goToSageSearch(null)
    }

    override fun onOrderClicked(orderId: Long) {
        scopeWrapper.launch {
            val order = interactor.getOrderById(orderId).value
            // A null statusId is reported as 0.
            analytics.track(ClickhouseEvent.OrderOpenClickedEvent(order.id, order.statusId ?: 0, fromSection))
            cb.goToOrder(order.id, null, false, null)
        }
    }

    override fun onOrderRepeatButtonClicked(orderId: Long) {
        // Its own handler replaces the generic error with OrderRepeatErrorHandler; on failure the
        // disabled action below is never sent, only the error action.
        scopeWrapper.launch(CoroutineExceptionHandler { _, e ->
            errorHandler.report(e, ErrorView.BANNER, getScreenName())
            view action OrderRepeatErrorHandler
        }) {
            view action OrderRepeatEnabledAction
            analytics.track(ClickhouseEvent.RepeatOrderBarClicked(orderId.toString(), fromSection))
            // The repeat call runs on IO; navigation continues on Main with the new order id.
            val newOrderId = withContext(Dispatchers.IO) { interactor.repeatOrder(orderId) }
            view action OrderRepeatDisabledAction
            cb.goToRepeatedOrder(newOrderId)
        }
    }

    override fun onOrderReviewButtonClicked(orderId: Long) {
        scopeWrapper.launch {
            val reviewToken = interactor.getOrderById(orderId).value.reviewToken
                ?: return@launch
            cb.openWebReview(reviewToken, ReviewSendLandFromSection.MAIN_SCREEN)
        }
    }

    /**
     * Public but not an override: the feedback handlers above call it.
     */
    fun reloadBlocks() {
        interactor.onServiceFeedbackAnswered()
    }

    /** notification has been clicked */
    override fun onNotificationClicked(item: ReviewListItem) {
        // The click is tracked only when the item maps to a known analytics type; tracking comes
        // before the link check, so a link-less item still counts.
        AnalyticsNotificationItem.typeOf(item)?.let {
            analytics.track(ClickhouseEvent.MainScreenNotificationClicked(it))
        }

        val link = item.link ?: return
        val deeplink = deepLinkParser.parseDeepLink(link)
        // Links that don't parse open as plain URLs.
        if (deeplink == null) {
            cb.openUrl(link)
            return
        }
        val (page, params) = deeplink
        // A WEB_VIEW page also opens the raw link; any other page is routed with its parsed
        // params.
        if (page == DeepLinkPage.WEB_VIEW) {
            cb.openUrl(link)
        } else {
            cb.onDeepLink(page, params)
        }
    }

    override fun onItemRemoved(item: MainListItem) {
        // Review items only track the dismissal; abandoned orders also delete the session; every
        // other item type is ignored.
        when (item) {
            is ReviewListItem -> {
                AnalyticsNotificationItem.typeOf(item)?.let {
                    analytics.track(ClickhouseEvent.MainScreenNotificationDismissed(it))
                }
            }

            is AbandonOrderItem -> {
                analytics.track(
                    ClickhouseEvent.MainScreenNotificationDismissed(
                        AnalyticsNotificationType.ABANDONED_ORDER)
                )
                scopeWrapper.launch {
                    val removed = interactor.deleteAbandonSession(item.id)
                    // A failed deletion shows an error action.
                    if (!removed) {
                        view action ItemRemovedErrorAction
                    }
                }
            }

            else -> Unit
        }
    }

    override fun onAbandonedOrderClicked(sessionId: String, index: Int) {
        analytics.track(
            ClickhouseEvent.MainScreenNotificationClicked(
                AnalyticsNotificationType.ABANDONED_ORDER)
        )
        // The session id itself is what openUrl receives.
        cb.openUrl(sessionId)
    }

    override fun onPresetRecommendationClicked(id: Long, blockTitle: String) {
        scopeWrapper.launch {
            // The promo lookup only feeds analytics: a null promo skips tracking, but the details
            // screen still opens.
            interactor.getPromo(id)?.let {
                analytics.track(ClickhouseEvent.MainScreenRecommendedPresetSelected(blockTitle, it.title))
            }
            cb.goToPresetDetails(id)
        }
    }

    override fun onServiceClicked(serviceInfo: PServiceInfo) {
        cb.goToCreateOrderFromSection(serviceInfo, FromSection.PAGE_SERVICE_SEARCH)
    }

    override fun onServiceRecommendationClicked(id: String) {
        scopeWrapper.launch {
            // The lookup runs on IO; a null or unknown result is logged and nothing opens.
            when (val recommendation = withContext(Dispatchers.IO) { interactor.getRecommendationById(id) }) {
                is ServiceRecommendation -> {
                    analytics.track(
                        ClickhouseEvent.MainScreenRecommendedServiceSelected(recommendation.pServiceInfo.id.toString())
                    )
                    cb.goToCreateOrderFromSection(recommendation.pServiceInfo, FromSection.RECOMMENDED_ITEMS)
                }
                is DeeplinkRecommendation -> {
                    analytics.track(ClickhouseEvent.MainScreenRecommendedDeeplinkSelected(recommendation.deeplinkURL))
                    cb.openUrl(recommendation.deeplinkURL)
                }
                else -> {
                    ErrorLogger.log(IllegalStateException("Unknown recommendation was clicked $recommendation with id $id"))
                }
            }
        }
    }

    override fun onFriendRecommendationClicked(profileId: String, serviceId: Int) {
        scopeWrapper.launch {
            // The friend is loaded only for its category name, which goes to the profile screen.
            val friend = interactor.getFriendRecommendation(profileId, serviceId)
            analytics.track(ClickhouseEvent.SocialBlockClickEvent(
                profileId,
                serviceId.toString(),
                fromSection
            ))
            cb.goToProfile(profileId, friend.categoryName, serviceId.toString())
        }
    }

    override fun onFriendRecommendationsSeen() {
        // The flag is set before the launch, so repeated calls within one start track a single
        // event.
        if (friendRecommendationsSeen) return
        friendRecommendationsSeen = true
        // Reports the number of friends and their category ids as strings.
        scopeWrapper.launch(Dispatchers.IO) {
            val block = interactor.getRecommendations()
            analytics.track(ClickhouseEvent.SocialBlockShownEvent(
                block.items.size,
                block.items.map { it.categoryId }.map { it.toString() }
            ))
        }
    }

    override fun onProfixTransitClicked() {
        analytics.track(ClickhouseEvent.ProfixTransitClicked(0))
        cb.openProfiXActivity()
    }

    override fun onOrderRepeatBarShown(id: Long, shown: Boolean) {
        val orderId = id.toString()
        // add returns false for a known id, which ends the call.
        if (!seenOrderIds.add(orderId)) return

        if (shown) analytics.track(ClickhouseEvent.RepeatOrderBarShown(orderId, fromSection))
    }

    override fun onAbandonedOrderSeen(sessionId: String) {
        val notificationType = AnalyticsNotificationType.ABANDONED_ORDER
        scopeWrapper.launch {
            // Dedup uses the loaded block title; a null title is never recorded, so such a block
            // is tracked on every call.
            val block = interactor.loadOrderDetails(sessionId) ?: return@launch
            if (block.title in seenAbandonedOrderIds) return@launch
            block.title?.let(seenAbandonedOrderIds::add)

            analytics.track(ClickhouseEvent.MainScreenNotificationSeen(notificationType))
        }
    }

    override fun onGiveContactsViewShown() {
        // Tracked once per start; onStop clears the flag.
        if (giveContactsViewSeen) return
        giveContactsViewSeen = true
        analytics.track(ClickhouseEvent.GiveContactsViewShown(fromSection))
    }

    override fun onProfixBannerClicked() {
        analytics.track(ClickhouseEvent.ProfixBannerClicked())
        cb.goToStoriesAboutProfiX()
    }

    override fun onProfixBannerShown() {
        // Same once-per-start rule as the contacts view.
        if (profixBannerShown) return
        profixBannerShown = true

        analytics.track(ClickhouseEvent.ProfixBannerShown())
    }

    override fun onNotificationsAndOrdersSizeChanged() {
        view action { }
    }

    override fun onRecommendationItemsSeen(title: String?, ids: List<String>) {
        // A null title shares the key "No title", so all untitled blocks count as one after the
        // first is seen.
        val key = title ?: "No title"
        if (key in seenRecommendationKeys) return
        // The key is recorded before the coroutine starts, so a second call during the lookups
        // returns early.
        seenRecommendationKeys.add(key)
        scopeWrapper.launch {
            val titledRecommendations = if (title == null) {
                null
            } else {
                withContext(Dispatchers.IO) { interactor.loadFriends(title) }
            }
            // When loadFriends gives null, or there is no title, each id is looked up on IO and
            // missing ones are dropped, e.g. ids [a, b] with b unknown report only a.
            val recommendations: List<Recommendation> = titledRecommendations ?: ids.mapNotNull { id ->
                withContext(Dispatchers.IO) { interactor.getRecommendationById(id) }
            }

            // Service recommendations report their service ids as strings; deeplink
            // recommendations report their URLs.
            val services = recommendations.filterIsInstance<ServiceRecommendation>().map { it.pServiceInfo.id }
            val deeplinks = recommendations.filterIsInstance<DeeplinkRecommendation>().map { it.deeplinkURL }

            analytics.track(ClickhouseEvent.MainScreenRecommendedItemsSeen(
                key,
                services.map { it.toString() },
                deeplinks
            ))
        }
    }

    override fun getErrorHandler(): ErrorHandler {
        return errorHandler
    }

    override fun getScreenName(): String {
        // Used by both error handlers above as the screen name attached to reports.
        return "Main"
    }

    override val errorData: (ErrorData) -> Unit = { }
}
