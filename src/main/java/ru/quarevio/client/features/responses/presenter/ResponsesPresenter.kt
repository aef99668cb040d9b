/*
 * Drives an order's responses screen: it loads chats, the order's preset offer, a profile count
 * and recommendations through the interactor, and turns them into a list of ResponsesItem rows for
 * the view. onResume connects the repository and starts two flow collectors, for order status and
 * publish state; onStop cancels the coroutine scope and disconnects. Chat callbacks, order updates
 * and user actions write into the shared orderState or the local machineryState, then call
 * showResponses, which cancels any earlier load and draws the list twice: first without
 * recommendations, then with them. One-time analytics flags are kept across recreation through the
 * save and restore Bundle methods.
 */
package ru.quarevio.client.features.responses.presenter

import android.os.Bundle
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BannedProfileData
import ru.quarevio.BasePresenter
import ru.quarevio.ChatsCallbacks
import ru.quarevio.ClosedOrderPlaceholderItem
import ru.quarevio.CoroutineScopeWrapper
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.HiddenOrderPlaceholderItem
import ru.quarevio.MachineryBlock
import ru.quarevio.MachineryEmptyItem
import ru.quarevio.MachineryHeaderItem
import ru.quarevio.MachineryInfo
import ru.quarevio.OrderInfo
import ru.quarevio.MachineryListingItem
import ru.quarevio.MachineryProfilesItem
import ru.quarevio.MachineryResponsesCountItem
import ru.quarevio.MachineryState
import ru.quarevio.NeedMoreResponsesItem
import ru.quarevio.OrderMachinery
import ru.quarevio.ResponsesPreset
import ru.quarevio.ResponsesInteractorContract
import ru.quarevio.PresetCardItem
import ru.quarevio.PresetEntryItem
import ru.quarevio.PresetInfoItem
import ru.quarevio.PresetPlaceholderItem
import ru.quarevio.PresetV3Item
import ru.quarevio.PublishState
import ru.quarevio.RecommendationItem
import ru.quarevio.RecommendationsItem
import ru.quarevio.RecommendationsOtherButtonItem
import ru.quarevio.RecommendationsTitleItem
import ru.quarevio.ResourceProvider
import ru.quarevio.ResponsesNavigator
import ru.quarevio.ResponsesOrderState
import ru.quarevio.ResponsesPresenterContract
import ru.quarevio.ResponsesView
import ru.quarevio.ResponsesRouter
import ru.quarevio.ShowMoreChatsItem
import ru.quarevio.StoppedOrderPlaceholderItem
import ru.quarevio.WaitingResponsesPlaceholderItem
import ru.quarevio.action
import ru.quarevio.alertDialog
import ru.quarevio.ifAttached
import ru.quarevio.replaceWith
import ru.quarevio.toMessageRes
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.features.responses.adapters.ResponsesMapper
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.chats.data.models.MessagePreview
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.clickhouse.data.ClickedPlace
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.recommendations.data.OrderRecommendationsBlock

/**
 * Presenter for the responses list; orderState is shared, mutable order data that several
 * callbacks write and every redraw reads.
 */
class ResponsesPresenter(
    view: ResponsesView,
    navigator: ResponsesNavigator,
    private val orderRouter: ResponsesRouter,
    private val ordersRepository: ResponsesInteractorContract,
    private val orderState: ResponsesOrderState,
    private val analytics: AnalyticsTracker,
    private val mapper: ResponsesMapper,
    private val errorTracker: ErrorTracker,
    private val resources: ResourceProvider,
) : BasePresenter<ResponsesView, ResponsesNavigator>(view, navigator),
    ResponsesPresenterContract,
    ChatsCallbacks {

    /**
     * Typed alias over the base presenter's router member, so navigation calls below read as
     * navigator calls.
     */
    private val navigator: ResponsesNavigator get() = router
    /**
     * Collector jobs started in onResume; each is cancelled and replaced on the next resume, so
     * repeated resumes never stack collectors.
     */
    private var orderJob: Job? = null
    private var publishStateJob: Job? = null
    /**
     * Latest showResponses run; a new call cancels it so that only the newest load draws the list.
     */
    private var responsesJob: Job? = null

    /**
     * Set once chats arrive; until then onResume shows the "updating" title and a connection
     * timeout shows the full loading error.
     */
    private var contentWasLoaded = false
    /**
     * Guards below make their analytics events fire once per screen; all three survive recreation
     * through the saved Bundle.
     */
    private var recommendationsShown = false
    private var presetCardSeen = false
    /**
     * Also decides scroll-to-top: while false and the block is showable, a redraw scrolls the list
     * up to the block.
     */
    private var needMoreResponsesBlockShown = false
    /**
     * True only while the publish-state flow reports InProgress; passed to the need-more-responses
     * row.
     */
    private var isPublishing = false
    private var profilesCount: Int = 0

    /**
     * A published order starts with no status, which draws no machinery header; an unpublished one
     * starts as WAITING_FOR_RESPONSES.
     */
    private var machineryState = MachineryState(
        status = if (orderState.isOrderPublished) null else OrderMachineryState.WAITING_FOR_RESPONSES,
        profilesTotal = orderState.profilesTotal
    )

    /**
     * Reports any uncaught failure from a coroutine in the scope below as a non-full-screen error
     * instead of crashing.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        trackError(throwable, ErrorView.NON_FULL_SCREEN_ERROR)
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling its siblings; Dispatchers.Main lets
     * coroutines touch the view directly.
     */
    private val scopeWrapper = CoroutineScopeWrapper {
        CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
    }

    override fun onStart() {
        view.ifAttached { setTitle(R.string.responses_toolbar_title) }
    }

    /**
     * Logs the click, then asks the repository to make the order visible; the list redraws once a
     * later update reports the change.
     */
    override fun onOrderVisibleInBoEnableClicked() {
        val orderId = orderState.orderId
        val clicked = ClickhouseEvent.OrderVisibleInBoEnableClicked(
            orderId.toString(),
            FromSection.ORDER
        )
        analytics.track(clicked)
        ordersRepository.changeOrderPublishState(orderId, true)
    }

    /**
     * A refresh of the order opens its details screen, the same as a retry.
     */
    override fun onOrderRefreshed() {
        showOrderDetails()
    }

    /** Loads the order's next chats when the list's end shows. */
    fun loadNextPage() = ordersRepository.showMoreChats()

    /**
     * With no machinery info the order is passed as not visible.
     */
    fun showOrderDetails() {
        navigator.openOrderDetails(
            orderState.orderId,
            orderState.serviceName,
            orderState.serviceId,
            orderState.serviceAlias,
            orderState.rejectReason,
            orderState.machinery?.isVisibleInBo ?: false,
            orderState.isOrderPublished,
            orderState.isMachineryEnabled
        )
    }

    override fun onOrderPrepViewsClicked(viewsCount: Int) {
        analytics.track(ClickhouseEvent.OrderPrepViewsClicked(orderState.orderId.toString(), viewsCount))
    }

    /**
     * Retry goes to order details, while refresh below only reloads the list in place.
     */
    override fun onRetryRequested() {
        showOrderDetails()
    }

    override fun onRefreshRequested() {
        showResponses()
    }

    /**
     * Only the list flags are saved; machineryState, isPublishing and the jobs are rebuilt after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_SHOW_MORE_CHATS_BTN_VISIBLE, orderState.showMoreChatsButtonVisible)
        outState.putBoolean(KEY_CONTENT_WAS_LOaded, contentWasLoaded)
        outState.putBoolean(KEY_RECOMMENDATION_PACKAGE_WAS_SHOWN, recommendationsShown)
        outState.putBoolean(KEY_IS_PRESET_CARD_SEEN, presetCardSeen)
        outState.putBoolean(KEY_NEED_MORE_RESPONSES_BLOCK_WAS_SHOWN, needMoreResponsesBlockShown)
    }

    /**
     * Reads the same keys as onSaveInstanceState; a missing key gives false.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        orderState.showMoreChatsButtonVisible = savedInstanceState.getBoolean(
            KEY_SHOW_MORE_CHATS_BTN_VISIBLE
        )
        contentWasLoaded = savedInstanceState.getBoolean(KEY_CONTENT_WAS_LOaded)
        recommendationsShown = savedInstanceState.getBoolean(KEY_RECOMMENDATION_PACKAGE_WAS_SHOWN)
        presetCardSeen = savedInstanceState.getBoolean(KEY_IS_PRESET_CARD_SEEN)
        needMoreResponsesBlockShown = savedInstanceState.getBoolean(
            KEY_NEED_MORE_RESPONSES_BLOCK_WAS_SHOWN
        )
    }

    /**
     * The "updating" title stays until the first chat load sets contentWasLoaded.
     */
    override fun onResume() {
        view.ifAttached {
            if (!contentWasLoaded) {
                setTitle(R.string.responses_messenger_updating)
            }
        }
        // The second argument is true only when the order is both published and machinery-enabled.
        ordersRepository.connect(orderState.orderId, orderState.isOrderPublished && orderState.isMachineryEnabled)
        subscribeOnOrder()
        subscribeOnChangeOrderPublishState()
    }

    /**
     * Mirrors the repository's order status into orderState; a null update or null status is
     * skipped and the last status is kept.
     */
    private fun subscribeOnOrder() {
        orderJob?.cancel()
        orderJob = null
        orderJob = scopeWrapper.launch {
            ordersRepository.observeOrder(orderState.orderId).collect { orderUpdate ->
                orderState.orderStatus = orderUpdate?.status ?: return@collect
            }
        }
    }

    /**
     * Only the need-more-responses row reads isPublishing, so the list is redrawn only when that
     * block exists.
     */
    private fun subscribeOnChangeOrderPublishState() {
        publishStateJob?.cancel()
        publishStateJob = null
        publishStateJob = scopeWrapper.launch {
            ordersRepository.observePublishState().collect { currentState ->
                isPublishing = currentState is PublishState.InProgress

                if (orderState.machinery?.needMoreResponsesBlock != null) {
                    showResponses()
                }
            }
        }
    }

    override fun onDetached() = Unit

    /**
     * Cancelling the scope already stops both collectors; the jobs are still nulled so onResume
     * starts fresh ones after disconnect.
     */
    @Suppress("TooGenericExceptionCaught")
    override fun onStop() {
        try {
            scopeWrapper.cancel()
        } catch (e: Throwable) {
            trackError(e, ErrorView.NON_FULL_SCREEN_ERROR)
        }
        orderJob?.cancel()
        orderJob = null
        publishStateJob?.cancel()
        publishStateJob = null
        ordersRepository.disconnect()
    }

    /**
     * Each call cancels the one before it: an earlier call's slower loads (its recommendations)
     * would otherwise draw the list again with the chats it had read before the newer call's.
     */
    @Synchronized
    fun showResponses() {
        // Cancel first, so an earlier run's recommendation load cannot draw over this one's newer
        // chats.
        responsesJob?.cancel()
        responsesJob = scopeWrapper.launch {
            val orderId = orderState.orderId
            // Status96 skips chat loading and recommendations and switches the placeholder to the
            // preset one.
            val isPresetStatus = orderState.orderStatus == OrderStatus.Status96
            // The preset is fetched only when the order has no offers; otherwise no preset card or
            // preset placeholder is built.
            val preset = if (orderState.offers.isEmpty()) {
                ordersRepository.getOrderPreset(orderId)
            } else {
                null
            }
            // Runs before drawing so the listing row can show a real count.
            loadProfileCountIfNeeded()

            val chats: List<Chat> = if (isPresetStatus) {
                emptyList()
            } else {
                ordersRepository.loadChats(orderId)
            }

            // The router is told the load is done before anything is drawn.
            orderRouter.onResponsesLoaded()

            val machinery = orderState.machinery
            // Recommendations load unless machinery hides them or the order is in Status96;
            // missing machinery counts as not hiding.
            val willLoadRecommendations =
                (machinery == null || !machinery.hideRecommendations) && !isPresetStatus

            // Showable only when the order is not visible to specialists (missing machinery counts
            // as not visible) and the user has not closed the block.
            val canShowNeedMoreResponsesBlock =
                machinery?.isVisibleInBo != true && !ordersRepository.isNeedMoreResponsesBlockClosed(orderId)

            // Resetting when the block is gone lets its next appearance scroll to top and be
            // tracked again.
            if (!canShowNeedMoreResponsesBlock || machinery?.needMoreResponsesBlock == null) {
                needMoreResponsesBlockShown = false
            }

            // Drawn at once with willLoadRecommendations, so a completed order shows no closed
            // placeholder while recommendations are still on their way.
            displayResponseItems(chats, preset, null, willLoadRecommendations, canShowNeedMoreResponsesBlock)

            if (!willLoadRecommendations) return@launch

            // Cancellation is rethrown so a newer showResponses or onStop stops this run instead
            // of drawing; any other failure draws the list without recommendations.
            val recommendations: OrderRecommendationsBlock? = try {
                ordersRepository.loadRecommendations(orderId)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                null
            }

            // Second draw passes false, so a completed order whose recommendations failed to load
            // now gets the closed placeholder.
            displayResponseItems(chats, preset, recommendations, false, canShowNeedMoreResponsesBlock)
        }
    }

    /**
     * Fetches only while the count is null or zero; a count of 5 is kept, but 0 is fetched again
     * on every showResponses.
     */
    private suspend fun loadProfileCountIfNeeded() {
        val loadedCount = machineryState.profilesCount
        if (loadedCount != null && loadedCount > 0) return
        val count = ordersRepository.getProfilesCount(
            orderState.orderId,
            orderState.serviceAlias
        )
        machineryState = machineryState.copy(profilesCount = count)
    }

    /**
     * Builds the whole list from scratch each call; the machinery flag selects one of two layouts,
     * and the shown rows replace the view's list.
     */
    private fun displayResponseItems(
        chats: List<Chat>,
        preset: ResponsesPreset?,
        recommendations: OrderRecommendationsBlock?,
        willLoadRecommendations: Boolean,
        canShowNeedMoreResponsesBlock: Boolean,
    ) {
        val isPresetStatus = orderState.orderStatus == OrderStatus.Status96
        val hasListing = orderState.hasListing
        // Listing is unavailable without a listing, or when the order is stopped while in
        // Status95.
        val isListingUnavailable =
            !hasListing || (orderState.isStopped && orderState.orderStatus is OrderStatus.Status95)

        // Machinery layout: header, then the waiting body, then a listing row that is always
        // added.
        val items: List<ResponsesItem> = if (orderState.isMachineryEnabled) {
            val currentMachineryState = machineryState
            val isVisibleInBo = orderState.machinery?.isVisibleInBo ?: false
            buildList {
                val chatItems = mapper.transformResponsesItems(chats, true)
                val hasChats = chatItems.isNotEmpty()

                // Null status gives no header; WAITING_FOR_RESPONSES gives a state-dependent
                // title; any other status gives the publishing header with a subtitle.
                when (currentMachineryState.status) {
                    null -> Unit
                    OrderMachineryState.WAITING_FOR_RESPONSES -> {
                        // With chats the title is the plain toolbar one; with none it depends on
                        // visibility, and only that visible, empty case sets the header's second
                        // flag.
                        val titleRes = when {
                            hasChats -> R.string.responses_toolbar_title
                            isVisibleInBo -> R.string.machinery_waiting_response
                            else -> R.string.machinery_empty_title
                        }
                        add(
                            MachineryHeaderItem(
                                mapper.resources.getString(titleRes),
                                !hasChats && isVisibleInBo,
                                null,
                                false
                            )
                        )
                    }
                    else -> {
                        add(
                            MachineryHeaderItem(
                                mapper.resources.getString(R.string.machinery_publishing),
                                false,
                                mapper.resources.getString(R.string.machinery_publishing_subtitle),
                                true
                            )
                        )
                    }
                }

                // Chats come first; a hidden order with no chats gets the empty row, any other
                // case a count row, for example 0 for visible with no chats.
                if (currentMachineryState.status == OrderMachineryState.WAITING_FOR_RESPONSES) {
                    if (hasChats) {
                        addAll(chatItems)
                    }
                    if (!isVisibleInBo && !hasChats) {
                        add(MachineryEmptyItem())
                    } else {
                        add(MachineryResponsesCountItem(chatItems.size))
                    }
                    add(
                        MachineryProfilesItem(
                            currentMachineryState.profileAvatars,
                            currentMachineryState.profilesTotal
                        )
                    )
                }

                // A missing count counts as zero, which picks the dedicated zero-profiles title
                // instead of the plural.
                val loadedProfilesCount = currentMachineryState.profilesCount ?: 0
                val isWaiting = currentMachineryState.status == OrderMachineryState.WAITING_FOR_RESPONSES
                // Thousands are separated with spaces instead of commas
                val formattedCount = String.format(Locale.US, "%,d", loadedProfilesCount).replace(",", " ")
                // Example: 12345 profiles formats as "12,345", becomes "12 345" and is passed to
                // the plural string.
                val listingTitle = if (loadedProfilesCount == 0) {
                    mapper.resources.getString(R.string.machinery_listing_title_when_zero_profiles)
                } else {
                    mapper.resources.getQuantityString(
                        R.plurals.responses_profiles_count,
                        loadedProfilesCount,
                        formattedCount
                    )
                }
                // The subtitle and both row flags follow the waiting state; in the publishing
                // state they are null and false.
                val listingSubtitle = if (isWaiting) {
                    mapper.resources.getString(R.string.machinery_listing_subtitle)
                } else {
                    null
                }
                add(MachineryListingItem(listingTitle, listingSubtitle, isWaiting, isWaiting))
            }
        } else {
            // Classic layout: optional need-more block, chats, at most one of placeholder,
            // show-more or preset entry, then the preset card and recommendations.
            val showMoreChatsButtonVisible = orderState.showMoreChatsButtonVisible
            // The preset entry needs an active, not group-three order with no hidden chats, an
            // available listing and a status other than Status96.
            val isPresetEntryVisible = !orderState.orderStatus.isCompleted() &&
                !orderState.orderStatus.isGroupThree &&
                !orderState.showMoreChatsButtonVisible &&
                !isListingUnavailable &&
                !isPresetStatus
            val status = orderState.orderStatus
            val machinery = orderState.machinery
            val publishing = isPublishing

            val responseItems = ArrayList<ResponsesItem>()
            // Added first, so scroll-to-top below lands on this block.
            val needMoreResponsesBlock = machinery?.needMoreResponsesBlock
            if (canShowNeedMoreResponsesBlock && needMoreResponsesBlock != null) {
                responseItems.add(
                    NeedMoreResponsesItem(needMoreResponsesBlock.text, needMoreResponsesBlock.title, publishing)
                )
            }

            // A lone admin chat still counts as empty for the placeholder, though its row is still
            // added.
            val onlyAdminChat = chats.size == 1 && chats.firstOrNull()?.type == ChatType.ADMIN
            val showPlaceholder = chats.isEmpty() || onlyAdminChat
            if (chats.isNotEmpty()) {
                responseItems.addAll(mapper.transformResponsesItems(chats, false))
            }

            // First match wins: Status98 gets none; Status96 with machinery gets the preset
            // placeholder; then stopped, completed and visibility cases.
            val placeholder: ResponsesItem? = if (showPlaceholder) {
                val hasRecommendations = recommendations != null || willLoadRecommendations
                when {
                    status is OrderStatus.Status98 -> null
                    machinery != null && status is OrderStatus.Status96 -> {
                        val presetPlaceholder = preset?.presetV3?.placeholder
                        // A V3 placeholder is preferred; without one the machinery's own title and
                        // subtitle fill a simple preset placeholder.
                        presetPlaceholder?.let {
                            PresetV3Item(
                                it.title,
                                it.description,
                                it.cancelButton() != null,
                                it.helpButton().title,
                                it.cancelButton()?.title
                            )
                        } ?: PresetPlaceholderItem(machinery.title, machinery.subtitle)
                    }
                    status is OrderStatus.Status95 -> StoppedOrderPlaceholderItem()
                    // Completed orders with recommendations loaded or pending show none, leaving
                    // room for the recommendations block.
                    status.isCompleted() && hasRecommendations -> null
                    status.isCompleted() -> ClosedOrderPlaceholderItem()
                    machinery != null && machinery.isVisibleInBo -> WaitingResponsesPlaceholderItem(hasListing)
                    machinery != null && !machinery.isVisibleInBo -> {
                        val subtitleRes = if (hasListing) {
                            R.string.responses_order_hide_placeholder_subtitle_default
                        } else {
                            R.string.responses_order_hide_placeholder_subtitle_no_listing
                        }
                        // The subtitle text depends on whether the order has a listing.
                        HiddenOrderPlaceholderItem(hasListing, mapper.resources.getString(subtitleRes))
                    }
                    else -> null
                }
            } else {
                null
            }

            when {
                // At most one of these three rows is added, in this order of priority.
                placeholder != null -> responseItems.add(placeholder)
                showMoreChatsButtonVisible -> responseItems.add(ShowMoreChatsItem())
                isPresetEntryVisible -> responseItems.add(PresetEntryItem())
            }

            // The preset card needs a loaded preset, an order visible to specialists or without
            // machinery, and an active status other than Status96.
            if (preset != null &&
                (machinery == null || machinery.isVisibleInBo) &&
                !status.isCompleted() &&
                status !is OrderStatus.Status96
            ) {
                val presetV3 = preset.presetV3
                // V3 card fields that are missing become empty strings rather than nulls.
                val presetItem: ResponsesItem = if (presetV3 != null) {
                    val card = presetV3.card
                    val price = card.price
                    PresetInfoItem(
                        card.title,
                        card.subtitle ?: "",
                        price?.value ?: "",
                        price?.currency ?: "",
                        price?.period ?: "",
                        card.caption ?: ""
                    )
                } else {
                    // The legacy card shows up to the first two preset options; each missing one
                    // is null.
                    PresetCardItem(
                        preset.id,
                        preset.title,
                        preset.description,
                        preset.priceText,
                        preset.options.firstOrNull()?.let { PresetCardItem.Option(it.title, it.value) },
                        preset.options.getOrNull(1)?.let { PresetCardItem.Option(it.title, it.value) }
                    )
                }
                responseItems.add(presetItem)
            }

            // Recommendations are nested into one row: title, one row per recommendation, then the
            // other-services button last.
            if (recommendations != null) {
                val recommendationItems = ArrayList<ResponsesItem>()
                recommendationItems.add(RecommendationsTitleItem(recommendations.title))
                for (recommendation in recommendations.recommendations) {
                    recommendationItems.add(
                        RecommendationItem(recommendation.name, recommendation.serviceId, recommendation.projectId)
                    )
                }
                val otherButton = recommendations.anotherButton
                recommendationItems.add(RecommendationsOtherButtonItem(otherButton.title, otherButton.projectId))
                responseItems.add(RecommendationsItem(recommendationItems))
            }
            responseItems
        }

        // Scrolls only while the block is showable, exists and has not yet been reported shown;
        // afterwards later redraws leave the scroll position alone.
        val shouldScrollToTop =
            canShowNeedMoreResponsesBlock && orderState.machinery?.needMoreResponsesBlock != null && !needMoreResponsesBlockShown
        // Drawing also clears the loading state.
        view.ifAttached {
            setLoading(false)
            showResponseItems(items, shouldScrollToTop)
        }
    }

    /**
     * Same navigation as openChat, except that its last argument is false.
     */
    override fun openChatSilently(
        chatId: String?,
        orderOwnerName: String?,
        orderOwnerPhoto: String?,
        freeResponsesAvailable: Boolean,
    ) {
        navigator.openChat(
            orderState.orderId,
            chatId,
            orderOwnerName,
            orderOwnerPhoto,
            freeResponsesAvailable,
            false
        )
    }

    /**
     * Same as openChatSilently with the last argument set to true.
     */
    override fun openChat(
        chatId: String?,
        orderOwnerName: String?,
        orderOwnerPhoto: String?,
        freeResponsesAvailable: Boolean,
    ) {
        navigator.openChat(
            orderState.orderId,
            chatId,
            orderOwnerName,
            orderOwnerPhoto,
            freeResponsesAvailable,
            true
        )
    }

    /**
     * The last flag is true only for a published, machinery-enabled order, the same pair passed to
     * connect.
     */
    override fun onShareOrderClicked(shareUrl: String) {
        val orderId = orderState.orderId
        navigator.shareOrder(
            shareUrl,
            orderId.toString(),
            orderState.machinery?.isVisibleInBo ?: false,
            orderState.serviceName,
            orderState.serviceId,
            orderState.serviceAlias,
            orderState.isOrderPublished && orderState.isMachineryEnabled
        )
    }

    /**
     * Writes the server's order state into the shared orderState, then redraws; a null
     * machineryInfo clears the machinery.
     */
    override fun updateOrderState(
        state: OrderStatus,
        machineryInfo: MachineryInfo?,
        showMoreMessagesButton: Boolean,
        offers: List<Long>,
    ) {
        orderState.apply {
            showMoreChatsButtonVisible = showMoreMessagesButton
            orderStatus = state
            machinery = machineryInfo?.let { info ->
                OrderMachinery(
                    info.title,
                    info.subtitle,
                    info.isVisibleInBo,
                    info.hideRecommendations,
                    info.needMoreResponsesBlock?.let { block ->
                        MachineryBlock(
                            block.alias,
                            block.title,
                            block.text
                        )
                    }
                )
            }
            // Offers are replaced in place; an empty list makes the next showResponses fetch the
            // preset.
            this.offers.replaceWith(offers)
        }
        showResponses()
    }

    /**
     * The redraw reloads chats through the repository; the passed list is only counted here for
     * analytics.
     */
    override fun onChatsLoaded(chats: List<Chat>, isVisibleToUser: Boolean) {
        showResponses()
        profilesCount = chats.count { it.type != ChatType.ADMIN }
        contentWasLoaded = true

        // Zero counts are sent as null; for 3 chats and no unread messages the event gets 3 and
        // null.
        if (isVisibleToUser) {
            val unreadMsgCount = chats.sumOf { it.unreadMessageCount }
            analytics.track(
                ClickhouseEvent.PageOrderChatListShownEvent(
                    orderState.orderId.toString(),
                    chats.size.takeIf { it != 0 },
                    unreadMsgCount.takeIf { it != 0 }
                )
            )
        }
    }

    /**
     * Connection state is shown through the toolbar title; reaching the connected state also hides
     * any connection error.
     */
    override fun onChatsConnected() {
        view.ifAttached {
            hideConnectionError()
            setTitle(R.string.responses_toolbar_title)
        }
    }

    override fun onChatsWaitingNetwork() {
        view.ifAttached { setTitle(R.string.responses_messenger_waiting_network) }
    }

    override fun onChatsConnectionInProgress() {
        view.ifAttached { setTitle(R.string.responses_messenger_connecting) }
    }

    /**
     * After a timeout the full loading error appears only if no chats were ever drawn; drawn
     * content stays.
     */
    override fun onChatsConnectionTimeout() {
        view.ifAttached {
            setLoading(false)
            orderRouter.onConnectionTimeout()
            setTitle(R.string.responses_messenger_waiting_network)
            // Если сообщений не было нарисовано, то отображает ошибку.
            if (!contentWasLoaded) showLoadingError()
        }
    }

    /**
     * A failed page is tracked and shown as an error message; success tells the view so it can
     * update the show-more row.
     */
    override fun onShowMoreChats(success: Boolean) {
        if (!success) {
            view.ifAttached {
                val message = resources.getString(R.string.responses_error_loading_new_chats)
                trackErrorMessage(message)
                showError(message)
            }
        } else {
            view.ifAttached { onMoreChatsShown() }
        }
    }

    /**
     * trackError returns the error type, which is mapped to the banner's message.
     */
    override fun onSocketError(throwable: Throwable) {
        val error = trackError(throwable, ErrorView.BANNER)
        view.ifAttached {
            showError(error.toMessageRes())
        }
    }

    /**
     * The preset is fetched again rather than cached; without a preset, a help button or its URL
     * nothing opens, but the event still fires when a preset exists.
     */
    override fun onPresetV3HelpButtonClicked() {
        val orderId = orderState.orderId
        scopeWrapper.launch {
            val order = ordersRepository.getOrderPreset(orderId) ?: return@launch
            analytics.track(
                ClickhouseEvent.PresetInfoClickedEvent(
                    orderId.toString(),
                    FromSection.PRESET_ORDER,
                    false,
                    order.id
                )
            )
            val helpButton = order.presetV3?.placeholder?.helpButton() ?: return@launch
            val url = helpButton.url ?: return@launch
            navigator.openWebPage(url, helpButton.title)
        }
    }

    /**
     * Builds the cancel dialog from the preset's cancel block; no block means no dialog.
     */
    override fun onPresetV3CancelButtonClicked() {
        val orderId = orderState.orderId
        scopeWrapper.launch {
            val order = ordersRepository.getOrderPreset(orderId) ?: return@launch
            analytics.track(ClickhouseEvent.PresetCancelClickedEvent(orderId.toString()))
            val presetCancelBlock = order.presetV3?.placeholder?.cancelBlock
            if (presetCancelBlock != null) {
                view.ifAttached {
                    val dialog = alertDialog {
                        title = presetCancelBlock.title
                        message = presetCancelBlock.message
                        action(ACTION_PRESET_CANCEL_SUBMIT) {
                            // The block must hold actions with both ids; first throws otherwise,
                            // and the scope's handler records that as an error.
                            text = presetCancelBlock.actions.first { it.id == "cancel_menu_confirm" }.title
                        }
                        action(ACTION_PRESET_CANCEL_ESCAPE) {
                            text = presetCancelBlock.actions.first { it.id == "cancel_menu_escape" }.title
                            textStyle = ActionTextStyle.M_REGULAR
                        }
                    }
                    showDialog(dialog)
                }
            }
        }
    }

    /**
     * Dialog results are routed by tag; any other tag is ignored.
     */
    override fun onCancelPresetDialogResult(tag: String, result: DialogResult?) {
        if (tag == ACTION_PRESET_CANCEL_SUBMIT) {
            onCancelPresetDialogSubmitButtonClicked()
        } else if (tag == ACTION_PRESET_CANCEL_ESCAPE) {
            onCancelPresetDialogEscapeButtonClicked()
        }
    }

    private fun onCancelPresetDialogSubmitButtonClicked() {
        val orderId = orderState.orderId
        // Passed to launch, so this handler replaces the scope-wide one for this coroutine: it
        // clears loading, tracks the error, and shows the no-internet message or a generic cancel
        // error.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            view.ifAttached { setLoading(false) }
            val errorInfo = trackError(throwable, ErrorView.BANNER)
            view.ifAttached {
                val errorType = errorInfo
                showError(
                    if (errorType == ErrorType.NO_INTERNET) {
                        errorType.toMessageRes()
                    } else {
                        R.string.responses_preset_cancel_error
                    }
                )
            }
        }
        scopeWrapper.launch(exceptionHandler) {
            view.ifAttached { setLoading(true) }
            // If cancelPreset throws, the lines after it do not run and the handler above clears
            // loading instead.
            ordersRepository.cancelPreset(orderId)
            view.ifAttached { setLoading(false) }

            analytics.track(ClickhouseEvent.PresetCancelSuccessEvent(orderId.toString()))
        }
    }

    /**
     * The refusal is tracked only if the preset still exists.
     */
    private fun onCancelPresetDialogEscapeButtonClicked() {
        val orderId = orderState.orderId
        scopeWrapper.launch {
            if (ordersRepository.getOrderPreset(orderId) != null) {
                analytics.track(ClickhouseEvent.PresetCancelRefusedEvent(orderId.toString()))
            }
        }
    }

    /**
     * Closing is stored in the repository, so the next showResponses sees the block as closed and
     * drops it.
     */
    override fun onNeedMoreResponsesBlockClosed() {
        val orderId = orderState.orderId
        ordersRepository.closeNeedMoreResponsesBlock(orderId)
        analytics.track(
            ClickhouseEvent.NeedMoreResponsesBlockClosed(
                orderId.toString(),
                orderState.serviceAlias.orEmpty(),
                orderState.serviceName.orEmpty(),
                orderState.serviceId
            )
        )
        showResponses()
    }

    /**
     * Machinery status comes from chat callbacks and switches the machinery layout's header and
     * body.
     */
    override fun onMachineryStateUpdated(newState: OrderMachineryState) {
        machineryState = machineryState.copy(status = newState)
        showResponses()
    }

    /**
     * Paywall choice: V2 with timeslots needs both flags, where the timeslots flag is queried only
     * if the preset has timeslots; V2 alone otherwise; else the default.
     */
    override fun onPresetClicked() {
        val orderId = orderState.orderId
        analytics.track(ClickhouseEvent.PresetBlockClicked(orderId.toString()))

        scopeWrapper.launch {
            val preset = ordersRepository.getOrderPreset(orderId) ?: return@launch
            val isPaywallV2Enabled = ordersRepository.isPresetPaywallLandingEnabled()
            val isTimeslotsAvailable = if (preset.details?.timeslots == null) {
                false
            } else {
                ordersRepository.isPresetPaywallTimeSlotsEnabled()
            }
            val paywallType = when {
                isPaywallV2Enabled && isTimeslotsAvailable -> PaywallType.V2_TIMESLOTS
                isPaywallV2Enabled -> PaywallType.V2
                else -> PaywallType.DEFAULT
            }
            navigator.openPresetPaywall(orderId.toString(), preset, paywallType)
        }
    }

    override fun onPresetDetailsClicked() {
        val orderId = orderState.orderId
        analytics.track(ClickhouseEvent.PresetBlockClicked(orderId.toString()))

        navigator.openPresetDetails(orderId)
    }

    /**
     * The once-guards below track each block's first appearance only; the flags are saved with the
     * instance state.
     */
    override fun onPresetBlockShown() {
        if (presetCardSeen) return
        presetCardSeen = true
        analytics.track(ClickhouseEvent.PresetBlockShown(orderState.orderId.toString()))
    }

    override fun onNeedMoreResponsesBlockShown() {
        if (needMoreResponsesBlockShown) return
        needMoreResponsesBlockShown = true
        analytics.track(
            ClickhouseEvent.NeedMoreResponsesBlockShown(
                orderState.orderId.toString(),
                orderState.serviceAlias.orEmpty(),
                orderState.serviceName.orEmpty(),
                orderState.serviceId
            )
        )
    }

    /**
     * Ids are sent as strings; only the first reported set is tracked.
     */
    override fun onRecommendationIdsShown(ids: List<Int>) {
        if (recommendationsShown) return
        recommendationsShown = true
        analytics.track(ClickhouseEvent.RecommendationsPackageShown(ids.map { "$it" }))
    }

    /**
     * Support, help and preset-details requests all open the same support screen.
     */
    override fun onResponsesSupportRequested() {
        navigator.openSupport()
    }

    override fun onResponsesHelpRequested() {
        navigator.openSupport()
    }

    /**
     * Tracks the cross-sell click, then opens the show-more screen with the given chats string.
     */
    override fun onShowMoreClicked(chats: String) {
        analytics.track(ClickhouseEvent.CrossSellBlockClicked(ClickedPlace.SHOW_MORE, orderState.orderId.toString(), FromSection.ORDER))
        navigator.openShowMore(chats)
    }

    /**
     * The title is passed twice into the service info, and the flag after it is true.
     */
    override fun onServiceSuggestClicked(title: String, type: Int, typeAlias: String) {
        analytics.track(
            ClickhouseEvent.CrossSellBlockClicked(
                ClickedPlace.SERVICE_SUGGEST,
                orderState.orderId.toString(),
                FromSection.ORDER
            )
        )
        navigator.openServiceRequest(
            PServiceInfo(
                type,
                title,
                title,
                true,
                typeAlias
            )
        )
    }

    /**
     * typeAlias is not used; the avatars and total feed the machinery profiles row.
     */
    override fun onProfilesUpdated(typeAlias: String?, ids: List<String>, count: Int) {
        machineryState = machineryState.copy(profileAvatars = ids, profilesTotal = count)
        showResponses()
    }

    /**
     * The lambda runs when the navigator cannot place the call and shows a calls-unavailable
     * error.
     */
    override fun onPresetPhoneClicked(phone: String) {
        navigator.callPhone(phone) {
            view.ifAttached { showError(R.string.responses_calls_not_available) }
        }
    }

    override fun onPresetDetailsRequested() {
        navigator.openSupport()
    }

    /**
     * A missing name is passed as an empty string.
     */
    override fun onBannedProfileClicked(profileId: String, name: String?, avatar: String?, isRejected: Boolean) =
        navigator.openBannedProfile(BannedProfileData(profileId, name.orEmpty(), avatar, isRejected, orderState.orderId))

    override fun onPresetPlaceholderPhoneClicked(phone: String) {
        navigator.callPhone(phone) {
            view.ifAttached { showError(R.string.responses_calls_not_available) }
        }
    }

    /**
     * The order's status tells whether specialists are hidden from it (the list's show-more row), and its processing
     * description is the machinery: its texts, whether specialists see the order and its "need more responses" block.
     * Nothing sends whether recommendations are hidden, so that flag stays as it was.
     */
    override fun updateOrderState(status: OrderStatus, info: OrderInfo) =
        updateOrderState(status, info.details?.let { details ->
            MachineryInfo(details.title, details.content, details.publishState, orderState.machinery?.hideRecommendations ?: false,
                details.needMoreResponses?.let { MachineryBlock(it.offReason, it.buttonText, it.descriptionText) })
        } ?: orderState.machinery?.let { MachineryInfo(it.title, it.subtitle, it.isVisibleInBo, it.hideRecommendations, it.needMoreResponsesBlock) },
            info.hasHiddenProfiles, orderState.offers.toList())

    /** The chat repository's flag is whether the list is a whole new one, not whether more chats are hidden. */
    override fun showChats(chats: List<Chat>, hasMore: Boolean) = onChatsLoaded(chats, true)

    /**
     * Any chat change redraws the whole list from a fresh load; the arguments are not used.
     */
    override fun updateChat(chatId: String, title: String?, lastMessage: MessagePreview?, unreadCount: Int) = showResponses()

    /**
     * Adds the order and service ids to every error this presenter tracks.
     */
    override fun errorData(): ErrorData.() -> Unit = {
        orderId = orderState.orderId
        serviceId = orderState.serviceId
    }

    override fun provideErrorTracker(): ErrorTracker = errorTracker

    override fun screenName(): String = "Responses"

    /**
     * Bundle keys for the saved flags, and tags that tell the two cancel-dialog actions apart.
     */
    companion object {
        private const val KEY_SHOW_MORE_CHATS_BTN_VISIBLE = "ex_show_more_chats_btn_visible"
        private const val KEY_RECOMMENDATION_PACKAGE_WAS_SHOWN =
            "recommendations_package_was_shown"
        private const val KEY_CONTENT_WAS_LOaded = "key_content_was_loaded"
        private const val KEY_IS_PRESET_CARD_SEEN = "key_is_preset_card_seen"
        private const val KEY_NEED_MORE_RESPONSES_BLOCK_WAS_SHOWN =
            "need_more_responses_block_shown"
        /**
         * The dialog result tag equals the action id passed to action() above.
         */
        private const val ACTION_PRESET_CANCEL_SUBMIT = "action_preset_cancel_submit"
        private const val ACTION_PRESET_CANCEL_ESCAPE = "action_preset_cancel_escape"
    }
}
