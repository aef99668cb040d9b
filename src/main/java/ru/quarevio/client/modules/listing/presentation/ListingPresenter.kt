/*
 * Drives a screen that lists specialist profiles for four kinds of page arguments: a paged listing
 * for an order, a pre-order listing, a fixed list of profile ids, and the viewed-profiles page for
 * an order. onStart picks the path by argument type. Paged listings go through initListing and
 * loadProfiles, which fetch a page from the repository, record banned profiles, add the
 * viewed-profiles carousel and pass the mapped items to the view. Order and chat socket callbacks
 * arrive through listingSessionObserver and reload either the actions or the whole list. Clicks
 * and shows send events to two trackers, deduplicated per listing session. All work runs in one
 * coroutine scope on the main dispatcher, which onStop cancels, and paging, sort and tracking
 * state are carried across recreation in the saved bundle.
 */
package ru.quarevio.client.modules.listing.presentation

import android.os.Bundle
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ChatListener
import ru.quarevio.ChatSocketListener
import ru.quarevio.ChatSource
import ru.quarevio.ChatSourceInfo
import ru.quarevio.ChildRouter
import ru.quarevio.CompactProfileListingItem
import ru.quarevio.CoroutineLauncher
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.LexicalPresenter
import ru.quarevio.ListItemMapper
import ru.quarevio.ListingBundle
import ru.quarevio.ListingContract
import ru.quarevio.ListingDataSource
import ru.quarevio.ListingInfo
import ru.quarevio.ListingItemWrapper
import ru.quarevio.ListingArgs as ListingPageArgs
import ru.quarevio.ListingView
import ru.quarevio.LoadResult
import ru.quarevio.LoadingListingItem
import ru.quarevio.OrderIdentifiers
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.ProfileAction
import ru.quarevio.ProfileAnalyticsData
import ru.quarevio.ProfileNavigator
import ru.quarevio.ResourceProvider
import ru.quarevio.ViewActions
import ru.quarevio.processError
import ru.quarevio.buildProfileItems
import ru.quarevio.client.R
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.modules.listing.data.ListingItem
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.ListingType
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * Takes view events through ListingContract and socket callbacks through OrderListener and
 * ChatListener. Every UI call goes through ViewActions.ifPresent, and banned-profile and support
 * screens are opened through router from the base class instead of navigator.
 */
class ListingPresenter(
    view: ListingView,
    private val navigator: ProfileNavigator,

    private val repository: ListingDataSource,
    private val childRouter: ChildRouter?,
    private val pageArgs: ListingPageArgs,
    private val resources: ResourceProvider,
    private val profileActionsHelper: LexicalPresenter,
    private val analytics: Analytics,
    private val eventTracker: AnalyticsTracker,
    private val listingBuilder: ListItemMapper,
    private val errorDataStore: ErrorHandler
) : BasePresenter<ListingView, ProfileNavigator>(view, navigator), ListingContract, OrderListener,
    ChatListener {

    /**
     * Maps the argument type to the analytics section and the error screen name, computed once on
     * first read. ListingParams and PreOrder share the main listing values. ListingArgs splits on
     * its order source: UC_FAVORITE_PROFILE gives the favorites page, and any other source, for
     * example UC_SEARCH_PROFILE, gives the namesakes page.
     */
    private val pageInfo by lazy {
        when (pageArgs) {
            is ListingPageArgs.ListingParams, is ListingPageArgs.PreOrder ->
                PageInfo(FromSection.PAGE_LISTING, "Listing")

            is ListingPageArgs.ProfileIdReference ->
                PageInfo(FromSection.PAGE_LISTING_SEEN, "ListingSeen")

            is ListingPageArgs.ListingArgs -> when (pageArgs.orderSource) {
                OrderSource.UC_FAVORITE_PROFILE -> PageInfo(FromSection.PAGE_FAVORITES, "Favorites")
                else -> PageInfo(FromSection.LISTING_NAMESAKES_PREPS, "ListingNamesakes")
            }
        }
    }

    /**
     * Current page of the paged listing, starting at 1. onListingEndAchieved increments it, and
     * loadProfiles sets it back to 1 when resetListing is true.
     */
    private var page = 1
    /**
     * While true, the next successful load of page 1 starts a new listing session. It is set again
     * by a sort change and by newer order content.
     */
    private var isFirstLoad = true
    /**
     * Starts as true and is overwritten by every order status callback, where a missing publish
     * state counts as false. It is sent with analytics events and passed to the profile screen.
     */
    private var isPublishedToBo = true
    /**
     * Lets the header skeleton be shown once, on page 1. loadProfiles clears it after showing, and
     * onOrderContentChanged sets it again before a full reload.
     */
    private var showSkeletonLoading = true
    /**
     * Only PreOrder arguments can start this as true. initListing then clears the profiles cache
     * once and resets the flag, so it stays cleared after a state restore.
     */
    private var shouldRecreateListing = (pageArgs as? ListingPageArgs.PreOrder)?.shouldRecreateListing ?: false
    /**
     * Stays -1 until the first successful page load sets it to the server's total. Analytics
     * events read it as the listing size.
     */
    private var totalProfilesCount = -1
    /**
     * Ids of profiles known to be banned, filled from loaded pages and from onProfileBanned. Every
     * navigation to a profile checks this set first and opens the banned-profile screen instead.
     */
    private val bannedProfileIds = mutableSetOf<String>()
    /**
     * Profiles already reported as shown in the card list, so that each profile is reported at
     * most once. The set is cleared when a new listing session starts.
     */
    private val trackedSeenProfileIds = mutableSetOf<String>()
    /**
     * Same one-time rule for the viewed-profiles carousel. This set is never cleared by a new
     * session.
     */
    private val trackedCarouselSeenProfileIds = mutableSetOf<String>()

    /**
     * One socket listener serves as both the order and the chat callback target. It is subscribed
     * in initListing or onStart and unsubscribed in onStop.
     */
    private val listingSessionObserver: ChatSocketListener =
        ChatSocketListener(order = this, chat = this)

    /**
     * Any exception that a launched coroutine does not catch ends up in handleException, which
     * replaces the content with a full-screen error.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception -> handleException(exception) }

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling its siblings, and the
     * Main dispatcher lets children touch the view directly.
     */
    private val scope = CoroutineLauncher { CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main) }

    /**
     * Read from the view on first use and then reused for every profile request.
     */
    private val miniImageHeight: Int by lazy {
        view.getMiniImageHeight()
    }

    /**
     * Null until the user picks a sort or the first successful page supplies one. While it is
     * null, loadListing returns nothing, and getSortOrDefault falls back to DEFAULT.
     */
    private var sort: ListingSort? = null
    /**
     * Set to a fresh random UUID when a new session's first page loads. Analytics that read it
     * before then get an empty string.
     */
    private var listingSessionId: String? = null
    /**
     * Once a page reports the end, onListingEndAchieved stops requesting further pages.
     */
    private var isEndOfPagination = false
    /**
     * Size of the viewed-profiles carousel. Carousel analytics use it as the list size, and it
     * keeps the sort button visible.
     */
    private var viewedProfilesCount = 0
    /**
     * Set to the profile whose action was opened, and consumed and cleared by the next dialog
     * result, whatever that result is.
     */
    private var createOrderDialogProfileId: String? = null
    /**
     * Set whenever a full-screen error is shown. While it is true, loadProfiles skips its loading
     * UI. The next successful draw is forced to redraw, and then the flag is cleared.
     */
    private var hasError = false

    /**
     * The pending delayed reload that onActiveChats starts, kept so the next chats update can
     * cancel it.
     */
    private var chatsJob: Job? = null

    /**
     * Section taken from pageInfo and used as the default origin for analytics and navigation.
     */
    private val fromSection get() = pageInfo.fromSection

    /**
     * A viewed page reloads its viewed profiles. Any other page reloads its actions, but only
     * listing and pre-order pages get past reloadProfilesActions' own guard.
     */
    override fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) {
        isPublishedToBo = orderInfo.details?.publishState ?: false
        if (pageArgs is ListingPageArgs.ProfileIdReference) {
            reloadViewedProfilesActions(pageArgs)
        } else {
            reloadProfilesActions("order status changed")
        }
    }

    /**
     * Only the paged listing reacts. If the cached page is older than the update time, for example
     * cache at 100 and update at 150, the listing reloads from page 1 with the skeleton and a new
     * session. Otherwise nothing happens.
     */
    override fun onOrderContentChanged(orderId: String, updateTime: Long) {
        val args = pageArgs as? ListingPageArgs.ListingParams ?: return
        scope.launch {
            if (repository.getCacheTimestamp(args.orderIdentifiers) < updateTime) {
                showSkeletonLoading = true
                isFirstLoad = true
                loadProfiles(resetListing = true)
            }
        }
    }

    /**
     * Debounces chat updates. Each call cancels the pending reload, so a burst of updates less
     * than 300 ms apart ends in a single action reload.
     */
    override fun onActiveChats(chats: List<Chat>, isInitial: Boolean) {
        chatsJob?.cancel()
        chatsJob =
            scope.launch {
                delay(300)
                reloadProfilesActions("on chats updated")
            }
    }

    /**
     * Does nothing without order identifiers or when the chosen sort equals the current one.
     * Otherwise it stores the sort before tracking, so the events and the sort label carry the new
     * value.
     */
    override fun onSortTypeChanged(listingSort: ListingSort) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        if (sort != listingSort) {
            sort = listingSort
            eventTracker.track(
                ClickhouseEvent.ListingSortingChangedEvent(
                    orderIdentifiers.orderId.orEmpty(),
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.uriId.orEmpty(),
                    pageArgs.categoryChainId,
                    listingSort.analyticsName,
                    totalProfilesCount
                )
            )
            // Second tracker event for the same change. It includes the current publish state.
            analytics.track(
                AnalyticsEvents.SortTypeChanged(
                    orderIdentifiers.uriId,
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.orderId,
                    isPublishedToBo,
                    listingSort.analyticsName
                )
            )
            // Refreshes the sort label and the adapter before the reload. isFirstLoad makes the
            // reloaded page 1 start a new session and clear the seen-profile dedup.
            displayCurrentSortType()
            ViewActions.ifPresent(view) { it.resetAdapter() }
            isFirstLoad = true
            // Loads page 1 with a loading indicator, emits the page-shown event and scrolls to the
            // top once the new items are ready.
            scope.launch {
                loadProfiles(showLoading = true, resetListing = true, trackPageShown = true, scrollToTop = true)
            }
        }
    }

    /**
     * Loads the profile and passes its whole actions block, with the block's title as the hint. It
     * does nothing when the profile cannot be loaded or has no actions block.
     */
    override fun onActionClicked(profileId: String, actionIndex: Int) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        scope.launch {
            val profile = getProfile(profileId) ?: return@launch
            val uriId = orderIdentifiers.uriId
            val workTypeId = orderIdentifiers.workTypeId
            val orderId = orderIdentifiers.orderId
            // Proceeds only if an action exists at that index. For example, index 2 in a list of
            // two actions returns without doing anything.
            val action = profile.actionsProfile?.takeIf { it.actions.getOrNull(actionIndex) != null } ?: return@launch
            processAction(orderId, uriId, workTypeId, profileId, action, profile.actionsProfile?.title)
        }
    }

    /**
     * Tracks the click with the current sort, or DEFAULT. The dialog opens only if the repository
     * returns at least one sort type.
     */
    override fun onSortButtonClicked() {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        analytics.track(
            AnalyticsEvents.SortButtonClicked(
                orderIdentifiers.uriId,
                orderIdentifiers.workTypeId,
                orderIdentifiers.orderId,
                isPublishedToBo,
                getSortOrDefault().analyticsName
            )
        )
        scope.launch {
            val sortTypes = repository.getProfileSorts(orderIdentifiers)
            if (sortTypes.isEmpty()) return@launch
            ViewActions.ifPresent(view) { it.showSortDialog(getSortOrDefault(), sortTypes) }
        }
    }

    /**
     * The id is recorded even when there are no order identifiers and no event can be sent, so a
     * later call for the same profile is ignored in either case.
     */
    override fun onProfileShown(profileId: String) {
        if (trackedSeenProfileIds.contains(profileId)) return
        trackedSeenProfileIds.add(profileId)
        pageArgs.orderIdentifiers?.let { orderIdentifiers ->
            trackProfileShown(profileId, orderIdentifiers)
        }
    }

    override fun onCreateOrderButtonClicked() {
        navigator.openCreateOrder()
    }

    /**
     * A banned profile goes straight to the banned screen. Otherwise the full profile is loaded,
     * as a seamless profile when order identifiers exist and as a plain profile when they do not,
     * and the gallery opens on the clicked image.
     */
    override fun onPortfolioPhotoClicked(profileId: String, portfolioType: String, url: String) {
        if (bannedProfileIds.contains(profileId)) {
            router.showBannedProfile(profileId)
            return
        }
        scope.launch {
            val orderIdentifiers = pageArgs.orderIdentifiers
            val result = if (orderIdentifiers == null) {
                repository.loadProfile(profileId)
            } else {
                repository.loadSeamlessProfile(profileId, orderIdentifiers)
            }
            if (result is LoadResult.Success) {
                val profile = result.data
                val type = ProfilePortfolioType.findByAnalyticsValue(portfolioType)
                // DOCUMENTS reads documents and any other value reads files.
                val (images, imagesCount) = if (type == ProfilePortfolioType.DOCUMENTS) {
                    profile.documents to profile.documentsTotalCount
                } else {
                    profile.files to profile.filesTotalCount
                }
                // A profile without the chosen image list opens nothing and sends no event.
                if (images != null) {
                    // Is -1 when the URL is not in the list. The gallery event adds 1, so that
                    // case is reported as 0.
                    val selectedPhotoIndex = images.indexOfFirst { it.url == url }
                    pageArgs.orderIdentifiers?.let { identifiers ->
                        trackGalleryEvents(profileId, identifiers, type, selectedPhotoIndex, imagesCount)
                    }
                    navigator.openPortfolio(profileId, type, selectedPhotoIndex, images)
                }
            } else if (result is LoadResult.Failure) {
                // A failed load shows a banner rather than the full-screen error.
                processError(result.error, ErrorView.BANNER)
                ViewActions.ifPresent(view) { it.showErrorBanner() }
            }
        }
    }

    /**
     * Needs an order id. After the removal, the current page is rebuilt, together with the viewed
     * carousel, and the view's profile list is updated in place.
     */
    override fun onViewedProfileRemoved(profileId: String) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        val orderId = orderIdentifiers.orderId
        if (orderId != null) {
            scope.launch {
                repository.removeViewedProfile(profileId, orderId)
                val items = loadListing(page) ?: return@launch
                ViewActions.ifPresent(view) { it.updateProfiles(items) }
            }
        }
    }

    override fun onEmptyListingCreateOrderClicked() {
        navigator.openCreateOrder()
    }

    /**
     * Applies only to the viewed-profiles page. The removal runs before the coroutine, so the id
     * list read next no longer contains the profile. When the last viewed profile is removed, the
     * empty list is drawn and the screen closes.
     */
    override fun onDeleteButtonClicked(profileId: String) {
        val args = pageArgs as? ListingPageArgs.ProfileIdReference ?: return
        repository.removeViewedProfile(profileId, args.orderId)
        scope.launch {
            val viewedProfileIds = repository.getViewedProfileIds(args.orderId)
            val result = repository.loadSeamlessProfiles(
                viewedProfileIds,
                args.orderIdentifiers,
                args.categoryId,
                miniImageHeight
            )
            if (result is LoadResult.Success) {
                val items = listingBuilder.map(result.data, pageArgs, true)
                displayProfiles(items)
                if (result.data.isEmpty()) {
                    navigator.close()
                }
            }
        }
    }

    override fun onBadgeClicked(badge: String) {
        ViewActions.ifPresent(view) { it.showBadgeInfo(badge) }
    }

    /**
     * Hides the error and reloads the current page. hasError is still true at this point, so
     * loadProfiles skips its loading branch and the result is drawn with forceRedraw.
     */
    override fun onErrorRetryClicked() {
        ViewActions.ifPresent(view) { it.hideError() }
        scope.launch { loadProfiles(showLoading = true) }
    }

    /**
     * Restores the fields written by onSaveInstanceState, with the same keys. hasError is not read
     * back but set to true, so the first load after a restore skips the skeleton and footer branch
     * and forces a full redraw.
     */
    override fun onRestoreInstanceState(bundle: Bundle) {
        page = bundle.getInt(KEY_PAGE)
        listingSessionId = bundle.getString(KEY_LISTING_SESSION_ID)
        isPublishedToBo = bundle.getBoolean(KEY_IS_PUBLISHED_TO_BO)
        sort = bundle.getParcelable(KEY_LISTING_SORT)
        showSkeletonLoading = bundle.getBoolean(KEY_SHOW_SKELETON_LOADING)
        shouldRecreateListing = bundle.getBoolean(KEY_SHOULD_RECREATE_LISTING)
        isEndOfPagination = bundle.getBoolean(KEY_IS_END_OF_PAGINATION)
        hasError = true
        viewedProfilesCount = bundle.getInt(KEY_VIEWED_PROFILES_COUNT)
        totalProfilesCount = bundle.getInt(KEY_TOTAL_PROFILES_COUNT)
        createOrderDialogProfileId = bundle.getString(KEY_CREATE_ORDER_DIALOG_PROFILE_ID)
        // The saved ids are added to the existing sets rather than replacing them.
        bundle.getStringArray(KEY_BANNED_PROFILE)?.let { bannedProfileIds.addAll(it) }
        bundle.getStringArray(KEY_TRACKED_SEEN_PROFILES)?.let { trackedSeenProfileIds.addAll(it) }
        bundle.getStringArray(KEY_TRACKED_CAROUSEL_SEEN_PROFILES)?.let { trackedCarouselSeenProfileIds.addAll(it) }
    }

    /**
     * The seen-profile sets are capped at 1000 entries. Because mutableSetOf keeps insertion
     * order, take keeps the 1000 ids tracked earliest. The banned set is saved in full.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putBoolean(KEY_SHOW_SKELETON_LOADING, showSkeletonLoading)
        bundle.putInt(KEY_PAGE, page)
        bundle.putString(KEY_LISTING_SESSION_ID, listingSessionId)
        bundle.putBoolean(KEY_IS_PUBLISHED_TO_BO, isPublishedToBo)
        bundle.putParcelable(KEY_LISTING_SORT, sort)
        bundle.putBoolean(KEY_SHOULD_RECREATE_LISTING, shouldRecreateListing)
        bundle.putBoolean(KEY_IS_END_OF_PAGINATION, isEndOfPagination)
        bundle.putInt(KEY_VIEWED_PROFILES_COUNT, viewedProfilesCount)
        bundle.putInt(KEY_TOTAL_PROFILES_COUNT, totalProfilesCount)
        bundle.putString(KEY_CREATE_ORDER_DIALOG_PROFILE_ID, createOrderDialogProfileId)
        bundle.putStringArray(KEY_BANNED_PROFILE, bannedProfileIds.toTypedArray())
        bundle.putStringArray(
            KEY_TRACKED_SEEN_PROFILES,
            (if (trackedSeenProfileIds.size > 1000) trackedSeenProfileIds.take(1000) else trackedSeenProfileIds)
                .toTypedArray()
        )
        bundle.putStringArray(
            KEY_TRACKED_CAROUSEL_SEEN_PROFILES,
            (if (trackedCarouselSeenProfileIds.size > 1000) trackedCarouselSeenProfileIds.take(1000)
            else trackedCarouselSeenProfileIds).toTypedArray()
        )
    }

    /**
     * Sets the toolbar and the sort label, then branches on the argument type. Listing and
     * pre-order pages go through initListing, a fixed id list loads once, and the viewed page
     * loads its profiles and subscribes to order updates directly.
     */
    override fun onStart() {
        ViewActions.ifPresent(view) { it.setupToolbar(pageArgs.screenTitle) }
        displayCurrentSortType()
        when (pageArgs) {
            is ListingPageArgs.PreOrder -> {
                ViewActions.ifPresent(view) { it.showPreOrderHeader() }
                initListing()
            }

            is ListingPageArgs.ListingParams -> {
                val showOrderHint = pageArgs.showOrderHint
                ViewActions.ifPresent(view) { it.showOrderHint(showOrderHint) }
                initListing()
            }

            is ListingPageArgs.ListingArgs -> scope.launch {
                ViewActions.ifPresent(view) { it.showProfilesSkeleton(miniImageHeight) }
                val result = repository.getProfiles(pageArgs.profileIds, miniImageHeight)
                var error: Throwable? = null
                when (result) {
                    is LoadResult.Success -> {
                        if (pageArgs.orderSource == OrderSource.UC_SEARCH_PROFILE) {
                            eventTracker.track(ClickhouseEvent.ListingNamesakesPrepsShown(pageArgs.profileIds.size))
                        }
                        displayProfiles(listingBuilder.map(result.data, pageArgs))
                    }

                    is LoadResult.Failure -> error = result.error
                    is LoadResult.Empty -> Unit
                    else -> Unit
                }
                if (error != null) {
                    handleException(error)
                }
            }

            is ListingPageArgs.ProfileIdReference -> {
                ViewActions.ifPresent(view) {
                    it.setToolbarTitle(pageArgs.title)
                    it.setViewedMode(true)
                    it.setBackEnabled(true)
                }
                loadViewedProfiles(pageArgs)
                repository.subscribeToOrderUpdates(pageArgs.orderId, listingSessionObserver, pageArgs.subscriptionToken)
            }
        }
    }

    /**
     * Unsubscribes before cancelling the scope. An exception from cancelling is reported and not
     * rethrown.
     */
    override fun onStop() {
        repository.unsubscribeFromOrderUpdates(listingSessionObserver)
        try {
            scope.cancel()
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
    }

    /**
     * Builds a diagnostic report. It finds how many items the data source holds for this page
     * type, from the viewed id list, the profile count for the sort or the fixed id list, and
     * sends that count together with the view's positions.
     */
    override fun onSaveStateFailed(indexOfLast: Int, viewItemsSize: Int) {
        val orderIdentifiers = pageArgs.orderIdentifiers
        scope.launch {
            val loadedItemsSize = when {
                pageArgs is ListingPageArgs.ProfileIdReference ->
                    repository.getViewedProfileIds(pageArgs.orderId).size

                orderIdentifiers != null ->
                    repository.countProfiles(orderIdentifiers, getSortOrDefault())

                pageArgs is ListingPageArgs.ListingArgs -> pageArgs.profileIds.size
                else -> null
            }
            ErrorLogger.report(
                IllegalStateException(
                    "First visible item position == $indexOfLast, but items list size == $viewItemsSize, loaded items size = $loadedItemsSize"
                )
            )
        }
    }

    override fun errorScreenName(): String = pageInfo.screenName

    /**
     * Records the ban first, so later clicks on this profile open the banned screen.
     */
    override fun onProfileBanned(profileId: String) {
        bannedProfileIds.add(profileId)
        router.onProfileBanned(profileId)
    }

    /**
     * Reported once per profile. The adapter position is 0-based and is sent 1-based, so position
     * 0 is reported as 1.
     */
    override fun onCarouselProfileShown(profileId: String, position: Int) {
        if (trackedCarouselSeenProfileIds.contains(profileId)) return
        trackedCarouselSeenProfileIds.add(profileId)
        val carouselPosition = position + 1
        pageArgs.orderIdentifiers?.let { orderIdentifiers ->
            trackCarouselProfileShown(profileId, orderIdentifiers, carouselPosition)
        }
    }

    /**
     * The stored profile id is taken and cleared for every dialog result. Only the complete-order
     * action sends an event, when a profile id was stored, and opens order creation.
     */
    override fun onDialogResult(action: String, result: DialogResult) {
        val profileId = createOrderDialogProfileId
        createOrderDialogProfileId = null

        if (action == DIALOG_ACTION_COMPLETE_ORDER) {
            if (profileId != null) {
                eventTracker.track(
                    ClickhouseEvent.CreateOrderBeforeContactPopupAgreeClicked(
                        profileId,
                        pageArgs.orderIdentifiers?.workTypeId,
                        ListingInfo(getSortOrDefault().analyticsName, totalProfilesCount),
                        FromSection.PAGE_LISTING
                    )
                )
            }
            navigator.openCreateOrder()
        }
    }

    override fun onDataInserted() {
        ViewActions.ifPresent(view) { it.restoreScrollPosition() }
    }

    /**
     * Fixed id lists and the viewed page never page. Otherwise the page is incremented before the
     * load, so loadProfiles requests the next page and shows a footer on the current one.
     */
    override fun onListingEndAchieved() {
        if (isEndOfPagination || pageArgs is ListingPageArgs.ListingArgs || pageArgs is ListingPageArgs.ProfileIdReference) {
            return
        }
        scope.launch {
            page++
            loadProfiles(displayFooter = true)
        }
    }

    /**
     * A paged listing rebuilds the current page with the profile marked as expanded. The viewed
     * page reloads its profiles and swaps the matching card for an expanded item. Any other
     * argument type, or a failed load, leaves the view unchanged.
     */
    override fun onExpandButtonClicked(profileId: String) {
        scope.launch {
            val itemsToDisplay: List<ListingItem>? = when (pageArgs) {
                is ListingPageArgs.ListingParams, is ListingPageArgs.PreOrder ->
                    loadListing(page, expandedProfileId = profileId)

                is ListingPageArgs.ProfileIdReference -> {
                    val viewedProfileIds = repository.getViewedProfileIds(pageArgs.orderId)
                    val result = repository.getProfiles(viewedProfileIds, miniImageHeight)
                    if (result is LoadResult.Success) {
                        val profiles = result.data
                        val expandedProfile = profiles.firstOrNull { it.id == profileId }
                        val expandedItem = expandedProfile?.let {
                            ListingItemWrapper(
                                profileId,
                                listingBuilder.itemsFactory.buildProfileItems(it, false, true)
                            )
                        }
                        val items = ArrayList(listingBuilder.map(profiles, pageArgs))
                        // Is -1 when no card has this profile id. In that case the list is drawn
                        // unchanged.
                        val index = items.indexOfFirst { (it as? ListingItemWrapper)?.profileId == profileId }
                        if (index > -1 && expandedItem != null) {
                            items[index] = expandedItem
                        }
                        items
                    } else {
                        null
                    }
                }

                else -> null
            }
            if (itemsToDisplay == null) return@launch
            displayProfiles(itemsToDisplay)
        }
    }

    override fun onScrolled(firstVisible: Int, lastVisible: Int) {}

    override fun onPhotosShown(profileId: String, photoUrls: List<String>, position: Int) {}

    /**
     * Sends the reviews event before navigating, then opens the profile scrolled to the reviews
     * rating block.
     */
    override fun onProfileReviewsCountClicked(profileId: String) {
        scope.launch {
            trackGoToReviews(profileId)
            val analyticsBundle = getAnalyticsListingBundle(profileId)
            goToProfile(profileId, analyticsBundle, viewType = ProfileItemType.REVIEWS_RATING)
        }
    }

    override fun onSupportClicked() {
        router.openSupport()
    }

    override fun onBackPressed() {
        navigator.close()
    }

    override fun onViewedProfilesClicked() {
        goToViewedProfiles()
    }

    /**
     * Builds the analytics bundle once and routes each show-more type to its own screen. The
     * photos route does not use the bundle.
     */
    override fun onProfileShowMoreClicked(profileId: String, showMoreType: ShowMoreItemType) {
        scope.launch {
            val analyticsBundle = getAnalyticsListingBundle(profileId)
            when (showMoreType) {
                ShowMoreItemType.MORE_ABOUT_SPEC -> goToProfile(profileId, analyticsBundle)
                ShowMoreItemType.MORE_PRICES -> onShowAllPriceClicked(profileId, analyticsBundle)
                ShowMoreItemType.MORE_EXPERIENCE -> onReadMoreExperienceButtonClicked(profileId, analyticsBundle)
                ShowMoreItemType.MORE_PHOTOS -> onMorePhotosClicked(profileId)
            }
        }
    }

    override fun onHeaderShown() {}

    /**
     * Tracks the card click, then opens the profile with its listing position.
     */
    override fun onProfileClicked(profileId: String) {
        scope.launch {
            trackProfileClicked(profileId)
            val analyticsBundle = getAnalyticsListingBundle(profileId)
            goToProfile(profileId, analyticsBundle)
        }
    }

    override fun onViewedProfilesTitleClicked() {
        goToViewedProfiles()
    }

    override fun onMachineryStateChanged(state: OrderMachineryState) {}

    /**
     * Fills the error report with the order id, work type and uri name. Each field is null when
     * the page has no order identifiers.
     */
    override fun errorData(): (ErrorData) -> Unit = { data ->
        val orderIdentifiers = pageArgs.orderIdentifiers
        data.orderId = orderIdentifiers?.orderId?.toLong()
        data.workTypeId = orderIdentifiers?.workTypeId
        data.uriName = orderIdentifiers?.uriName
    }

    override fun errorTracker(): ErrorHandler = errorDataStore

    /**
     * Carousel clicks use a fixed bundle with empty session and sort values, the carousel size and
     * a 1-based position, so position 0 becomes 1. Passing a section makes openProfile treat the
     * click as coming from the carousel.
     */
    override fun onViewedProfileClicked(profileId: String, position: Int) {
        scope.launch {
            val analyticsBundle = ListingBundle(
                ListingType.LISTING_SEEN_CAROUSEL,
                "",
                "",
                viewedProfilesCount,
                position + 1
            )
            trackCarouselProfileClicked(profileId, position + 1)
            goToProfile(profileId, analyticsBundle, FromSection.PAGE_LISTING)
        }
    }

    /**
     * Needs order identifiers. In order, it clears the cache if a recreate was requested, prepares
     * the view, tracks the listing opening, notifies the repository, loads the first page, and
     * only then subscribes to order updates when an order id exists.
     */
    private fun initListing() {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        scope.launch {
            if (shouldRecreateListing) {
                repository.clearProfilesCache(orderIdentifiers)
                shouldRecreateListing = false
            }
            ViewActions.ifPresent(view) { it.prepareListing() }
            trackSeamlessListingPage(orderIdentifiers)
            repository.onListingOpened(orderIdentifiers.uriId, orderIdentifiers.workTypeId)
            if (pageArgs is ListingPageArgs.ListingParams || pageArgs is ListingPageArgs.PreOrder) {
                loadProfiles(trackPageShown = true)
            }
            orderIdentifiers.orderId?.let { orderId ->
                repository.subscribeToOrderUpdates(orderId, listingSessionObserver, pageArgs.subscriptionToken)
            }
        }
    }

    /**
     * Only the paged listing has a viewed-profiles screen to open.
     */
    private fun goToViewedProfiles() {
        val orderIdentifiers = (pageArgs as? ListingPageArgs.ListingParams)?.orderIdentifiers ?: return
        scope.launch {
            navigator.openViewedProfiles(orderIdentifiers, pageArgs.categoryChainId)
        }
    }

    /**
     * A banned id opens the banned screen. With order identifiers the profile opens in the order
     * flow, and a non-null section marks the click as coming from the carousel. Without them, the
     * passed section or the page's own section is used.
     */
    private fun goToProfile(
        profileId: String,
        analyticsBundle: ListingBundle?,
        fromSection: FromSection? = null,
        viewType: ProfileItemType? = null,
    ) {
        if (bannedProfileIds.contains(profileId)) {
            router.showBannedProfile(profileId)
        } else {
            val orderIdentifiers = pageArgs.orderIdentifiers
            scope.launch {
                if (orderIdentifiers != null) {
                    openProfile(profileId, orderIdentifiers, viewType, fromSection != null, analyticsBundle)
                } else {
                    navigator.openProfileWithoutOrder(
                        profileId,
                        ProfileAnalyticsData(fromSection ?: this@ListingPresenter.fromSection, pageArgs.categoryChainId, analyticsBundle),
                        viewType
                    )
                }
            }
        }
    }

    /**
     * Checks the ban again, because it is also called directly. With an order id the profile is
     * recorded as viewed and opens with NORMAL actions. Without one, it opens with COMPLETE_ORDER
     * actions. The origin is always the listing page.
     */
    private fun openProfile(
        profileId: String,
        orderIdentifiers: OrderIdentifiers,
        viewType: ProfileItemType?,
        isFromCarousel: Boolean,
        analyticsBundle: ListingBundle?
    ) {
        val assembledType = ProfileAssembledInfo.Type.UNKNOWN
        var behaviour: ActionsBehaviour? = null
        if (bannedProfileIds.contains(profileId)) {
            router.showBannedProfile(profileId)
        } else {
            val orderId = orderIdentifiers.orderId
            if (orderId != null) {
                repository.addViewedProfile(orderId, profileId)
                behaviour = ActionsBehaviour.NORMAL
            }
            val actionsBehaviour = behaviour ?: ActionsBehaviour.COMPLETE_ORDER
            val categoryChainId = pageArgs.categoryChainId
            val analyticsData = ProfileAnalyticsData(FromSection.PAGE_LISTING, pageArgs.categoryChainId, analyticsBundle)
            navigator.openProfile(
                profileId,
                orderIdentifiers.uriId,
                orderIdentifiers.workTypeId,
                orderIdentifiers.uriName,
                orderIdentifiers.orderId,
                categoryChainId,
                isPublishedToBo,
                actionsBehaviour,
                assembledType,
                viewType,
                getSortOrDefault(),
                analyticsData,
                isFromCarousel
            )
        }
    }

    /**
     * Stores the profile id before opening the action, so a following complete-order dialog result
     * can name the profile in its event.
     */
    private fun processAction(
        orderId: String?,
        uriId: String?,
        workTypeId: Int?,
        profileId: String,
        action: ProfileAction,
        hint: String?
    ) {
        scope.launch {
            trackProfileActionClicked(orderId, uriId, workTypeId, profileId, action)
            createOrderDialogProfileId = profileId
            navigator.openProfileAction(profileId, action, hint)
        }
    }

    /**
     * Opens the full price list for a profile that is not banned. The prices event is sent only
     * when order identifiers exist, and it is awaited before navigation.
     */
    private fun onShowAllPriceClicked(profileId: String, analyticsBundle: ListingBundle?) {
        if (bannedProfileIds.contains(profileId)) {
            router.showBannedProfile(profileId)
        } else {
            val analyticsData = ProfileAnalyticsData(fromSection, pageArgs.categoryChainId, analyticsBundle)
            val orderIdentifiers = pageArgs.orderIdentifiers
            if (orderIdentifiers == null) {
                scope.launch {
                    navigator.openProfilePrices(profileId, analyticsData)
                }
            } else {
                scope.launch {
                    trackFullPricesClicked(orderIdentifiers, profileId, fromSection)
                    navigator.openProfilePrices(profileId, analyticsData)
                }
            }
        }
    }

    /**
     * Opens the same profile flow as goToProfile without a view type, and never as a carousel
     * click.
     */
    private fun onReadMoreExperienceButtonClicked(profileId: String, analyticsBundle: ListingBundle?) {
        if (bannedProfileIds.contains(profileId)) {
            router.showBannedProfile(profileId)
        } else {
            val orderIdentifiers = pageArgs.orderIdentifiers
            scope.launch {
                if (orderIdentifiers != null) {
                    openProfile(profileId, orderIdentifiers, null, false, analyticsBundle)
                } else {
                    navigator.openProfileWithoutOrder(
                        profileId,
                        ProfileAnalyticsData(fromSection, pageArgs.categoryChainId, analyticsBundle),
                        null
                    )
                }
            }
        }
    }

    /**
     * Loads the profile and opens its files. A profile without files opens an empty list, and a
     * failed load opens nothing.
     */
    private fun onMorePhotosClicked(profileId: String) {
        if (bannedProfileIds.contains(profileId)) {
            router.showBannedProfile(profileId)
        } else {
            scope.launch {
                val profile = getProfile(profileId) ?: return@launch
                navigator.openProfileFiles(profile.id, profile.files.orEmpty())
            }
        }
    }

    /**
     * Combines the page's listing info with the profile's position under the current sort. It
     * returns null for fixed id lists or when the repository cannot place the profile.
     */
    private suspend fun getAnalyticsListingBundle(profileId: String): ListingBundle? {
        val listingInfo = getProfileListingInfo() ?: return null
        val position = repository.getProfilePosition(profileId, pageArgs, getSortOrDefault()) ?: return null
        return ListingBundle(
            listingInfo.listingType,
            listingInfo.listingSessionId,
            listingInfo.listingInfo.listingSort,
            listingInfo.listingInfo.listingProfiles,
            position
        )
    }

    /**
     * Uses the seamless, order-bound profile when order identifiers exist and the plain profile
     * otherwise. Any result other than Success gives null.
     */
    private suspend fun getProfile(profileId: String): Profile? {
        val orderIdentifiers = pageArgs.orderIdentifiers
        if (orderIdentifiers != null) {
            return getSeamlessProfile(profileId, orderIdentifiers)
        }
        val result = repository.loadProfile(profileId)
        return if (result is LoadResult.Success) result.data else null
    }

    private suspend fun getSeamlessProfile(profileId: String, orderIdentifiers: OrderIdentifiers): Profile? {
        val result = repository.loadSeamlessProfile(profileId, orderIdentifiers)
        return if (result is LoadResult.Success) result.data else null
    }

    /**
     * Returns null for fixed id lists. The viewed page reports an empty sort and the number of
     * viewed ids. The main and pre-order listings report the sort name and the total count, so
     * before the first page loads that count is -1.
     */
    private suspend fun getProfileListingInfo(): ChatSource? {
        var seenProfilesCount = 0
        val listingType = when (pageArgs) {
            is ListingPageArgs.ProfileIdReference -> {
                seenProfilesCount = repository.getViewedProfileIds(pageArgs.orderId).size
                ListingType.LISTING_SEEN
            }

            is ListingPageArgs.ListingParams -> ListingType.LISTING_MAIN
            is ListingPageArgs.PreOrder -> ListingType.LISTING_PRE_ORDER
            is ListingPageArgs.ListingArgs -> return null
        }
        val (listingSort, listingProfiles) = if (listingType == ListingType.LISTING_SEEN) {
            "" to seenProfilesCount
        } else {
            getSortOrDefault().analyticsName to totalProfilesCount
        }
        return ChatSource(
            ListingInfo(listingSort, listingProfiles),
            listingType,
            listingSessionId ?: ""
        )
    }

    /**
     * Same listing info plus the profile's position, or null where listing info is null.
     */
    private suspend fun getProfilePrepListingInfo(position: Int): ChatSourceInfo? {
        val listingInfo = getProfileListingInfo() ?: return null
        return ChatSourceInfo(listingInfo, position)
    }

    /**
     * The carousel variant needs no repository call. It has an empty sort and session, and the
     * carousel size as its count.
     */
    private fun getCarouselPrepListingInfo(position: Int): ChatSourceInfo {
        val listingInfo = ListingInfo("", viewedProfilesCount)
        val source = ChatSource(listingInfo, ListingType.LISTING_SEEN_CAROUSEL, "")
        return ChatSourceInfo(source, position)
    }

    internal fun getSortOrDefault(): ListingSort = sort ?: ListingSort.DEFAULT

    /**
     * Launched separately, so the opening event does not hold up the first page load. It is
     * skipped for fixed id lists.
     */
    private fun trackSeamlessListingPage(orderIdentifiers: OrderIdentifiers) {
        scope.launch {
            val listingInfo = getProfileListingInfo() ?: return@launch
            analytics.track(
                AnalyticsEvents.ListingOpened(
                    orderIdentifiers.uriId,
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.orderId,
                    isPublishedToBo,
                    listingInfo.listingSessionId
                )
            )
        }
    }

    /**
     * Looks up the profile's analytics data and position under the current sort. It sends the
     * card-shown event only when both the data and the listing info are available.
     */
    private fun trackProfileShown(profileId: String, orderIdentifiers: OrderIdentifiers) {
        scope.launch {
            val seamlessProfile = repository.getProfileAnalyticsData(
                profileId,
                pageArgs,
                getSortOrDefault(),
                orderIdentifiers
            ) ?: return@launch
            val prepListingInfo = getProfilePrepListingInfo(seamlessProfile.position) ?: return@launch
            eventTracker.track(
                ClickhouseEvent.ListingPrepCardShownEvent(
                    profileId,
                    prepListingInfo,
                    orderIdentifiers.orderId,
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.uriId,
                    pageArgs.categoryChainId
                )
            )
        }
    }

    /**
     * Sends the same card-shown event type as the main list, with carousel listing info and the
     * 1-based position.
     */
    private fun trackCarouselProfileShown(profileId: String, orderIdentifiers: OrderIdentifiers, position: Int) {
        scope.launch {
            eventTracker.track(
                ClickhouseEvent.ListingPrepCardShownEvent(
                    profileId,
                    getCarouselPrepListingInfo(position),
                    orderIdentifiers.orderId,
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.uriId,
                    pageArgs.categoryChainId
                )
            )
        }
    }

    /**
     * Reports the selected image as 1-based together with the total image count. For example, the
     * third image of 12 is sent as 3 of 12.
     */
    private fun trackGalleryEvents(
        profileId: String,
        orderIdentifiers: OrderIdentifiers,
        portfolioType: ProfilePortfolioType,
        photoIndex: Int,
        photosCount: Int
    ) {
        scope.launch {
            val seamlessProfile = repository.getProfileAnalyticsData(
                profileId,
                pageArgs,
                getSortOrDefault(),
                orderIdentifiers
            ) ?: return@launch
            val prepListingInfo = getProfilePrepListingInfo(seamlessProfile.position) ?: return@launch
            eventTracker.track(
                ClickhouseEvent.ProfileGalleryPhotoSelectedEvent(
                    profileId,
                    prepListingInfo,
                    orderIdentifiers.orderId,
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.uriId,
                    pageArgs.categoryChainId,
                    portfolioType.name,
                    photoIndex + 1,
                    photosCount
                )
            )
        }
    }

    /**
     * Sends the card-clicked event with carousel listing info. The online-status field is empty,
     * the badge list is empty and the files flag is false for carousel clicks.
     */
    private suspend fun trackCarouselProfileClicked(profileId: String, position: Int) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        val seamlessProfile = repository.getProfileAnalyticsData(
            profileId,
            pageArgs,
            getSortOrDefault(),
            orderIdentifiers
        ) ?: return
        val profile = seamlessProfile.profile
        val isProfileAvatar = !profile.avatarLink.isNullOrEmpty()
        eventTracker.track(
            getCarouselPrepListingInfo(position).let { listingInfo ->
                ClickhouseEvent.ListingPrepCardClickedEvent(
                    orderIdentifiers.orderId.orEmpty(),
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.uriId.orEmpty(),
                    pageArgs.categoryChainId,
                    listingInfo.source.listingInfo.sorting.orEmpty(),
                    listingInfo.source.listingInfo.prepsCount ?: 0,
                    profileId,
                    "",
                    profile.reviewCount,
                    emptyList(),
                    isProfileAvatar,
                    listingInfo.position,
                    false
                )
            }
        )
    }

    /**
     * Reports the price click with the profile's badges, avatar presence, online status and review
     * count. A profile that fails to load sends nothing.
     */
    private suspend fun trackFullPricesClicked(
        orderIdentifiers: OrderIdentifiers,
        profileId: String,
        fromSection: FromSection
    ) {
        val profile = getSeamlessProfile(profileId, orderIdentifiers) ?: return
        val badgeTypes = profile.badges.map { it.type.name }
        val isProfileAvatar = !profile.avatarLink.isNullOrEmpty()
        val rating = profile.onlineStatus?.name
        val reviews = profile.reviewCount
        eventTracker.track(
            ClickhouseEvent.FullPricesClickedEvent(
                orderIdentifiers.orderId,
                orderIdentifiers.workTypeId,
                orderIdentifiers.uriId,
                pageArgs.categoryChainId,
                profile.id,
                rating,
                reviews,
                isProfileAvatar,
                badgeTypes,
                ListingInfo(getSortOrDefault().analyticsName, totalProfilesCount),
                fromSection
            )
        )
    }

    /**
     * Sends the reviews event only with order identifiers and a loaded profile. A missing online
     * status is sent as an empty string.
     */
    private suspend fun trackGoToReviews(profileId: String) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        val profile = getSeamlessProfile(profileId, orderIdentifiers) ?: return
        val badgeTypes = profile.badges.map { it.type.name }
        val isProfileAvatar = !profile.avatarLink.isNullOrEmpty()
        val rating = profile.onlineStatus?.name
        val reviews = profile.reviewCount
        eventTracker.track(
            ClickhouseEvent.ListingPrepGoToReviewsClickedEvent(
                orderIdentifiers.orderId.orEmpty(),
                orderIdentifiers.workTypeId,
                orderIdentifiers.uriId.orEmpty(),
                pageArgs.categoryChainId,
                getSortOrDefault().analyticsName,
                totalProfilesCount,
                profile.id,
                rating.orEmpty(),
                reviews,
                isProfileAvatar,
                badgeTypes,
                fromSection
            )
        )
    }

    /**
     * Sends the listing event only when position info is available. The second analytics event is
     * sent whenever the profile analytics data loads, using the first action's type and label, and
     * the raw sort, which can be null.
     */
    private suspend fun trackProfileActionClicked(
        orderId: String?,
        uriId: String?,
        workTypeId: Int?,
        profileId: String,
        action: ProfileAction
    ) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        val seamlessProfile = repository.getProfileAnalyticsData(
            profileId,
            pageArgs,
            getSortOrDefault(),
            orderIdentifiers
        ) ?: return
        val profile = seamlessProfile.profile
        val badgeTypes = profile.badges.map { it.type.apiValue }
        val behaviourType = action.actions.firstOrNull()?.type
        val behaviourTitle = action.actions.firstOrNull()?.label
        val categoryChainId = pageArgs.categoryChainId
        val isProfileAvatar = !profile.avatarLink.isNullOrEmpty()
        val hasFiles = !profile.files.isNullOrEmpty()
        val prepListingInfo = getProfilePrepListingInfo(seamlessProfile.position)
        if (prepListingInfo != null) {
            eventTracker.track(
                ClickhouseEvent.PrepActionClicked(
                    profileId,
                    behaviourTitle,
                    FromSection.PAGE_LISTING,
                    profile.reviewCount,
                    isProfileAvatar,
                    hasFiles,
                    badgeTypes,
                    profile.onlineStatus?.name,
                    prepListingInfo,
                    orderId,
                    categoryChainId,
                    orderIdentifiers.workTypeId,
                    uriId
                )
            )
        }
        analytics.track(
            AnalyticsEvents.ProfileActionClicked(
                uriId,
                workTypeId,
                profileId,
                orderId,
                behaviourType?.name,
                behaviourTitle,
                isPublishedToBo,
                sort?.analyticsName
            )
        )
    }

    /**
     * Needs both the analytics data and the position info. The sort and count in the event come
     * from the listing info, and a missing count is sent as 0.
     */
    private suspend fun trackProfileClicked(profileId: String) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        val seamlessProfile = repository.getProfileAnalyticsData(
            profileId,
            pageArgs,
            getSortOrDefault(),
            orderIdentifiers
        ) ?: return
        val profile = seamlessProfile.profile
        val badgeTypes = profile.badges.map { it.type.apiValue }
        val isProfileAvatar = !profile.avatarLink.isNullOrEmpty()
        val hasFiles = !profile.files.isNullOrEmpty()
        val prepListingInfo = getProfilePrepListingInfo(seamlessProfile.position) ?: return
        eventTracker.track(
            ClickhouseEvent.ListingPrepCardClickedEvent(
                orderIdentifiers.orderId.orEmpty(),
                orderIdentifiers.workTypeId,
                orderIdentifiers.uriId.orEmpty(),
                pageArgs.categoryChainId,
                prepListingInfo.source.listingInfo.sorting.orEmpty(),
                prepListingInfo.source.listingInfo.prepsCount ?: 0,
                profileId,
                profile.onlineStatus?.name.orEmpty(),
                profile.reviewCount,
                badgeTypes,
                isProfileAvatar,
                prepListingInfo.position,
                hasFiles
            )
        )
    }

    /**
     * Runs only for listing and pre-order pages. It rebuilds the current page, collects the
     * profile ids of both the cards and the viewed carousel, reloads their actions in one request,
     * and redraws. The from label appears only in the failure report.
     */
    private fun reloadProfilesActions(from: String) {
        val orderIdentifiers = if (pageArgs is ListingPageArgs.ListingParams || pageArgs is ListingPageArgs.PreOrder) {
            pageArgs.orderIdentifiers
        } else {
            null
        }
        if (orderIdentifiers == null) return
        scope.launch {
            val items = loadListing(page) ?: return@launch
            val profileIds = items.mapNotNull { item ->
                when (item) {
                    is ListingItemWrapper -> item.profileId
                    is CompactProfileListingItem -> item.profileId
                    else -> null
                }
            }
            val result = repository.reloadProfilesActions(profileIds, orderIdentifiers)
            if (result is LoadResult.Success) {
                // Each reloaded profile goes back to its row: the viewed carousel's or the cards'.
                val reloaded = result.data.associateBy { it.id }
                val viewed = items.filterIsInstance<CompactProfileListingItem>().mapNotNull { reloaded[it.profileId] }
                val cards = items.filterIsInstance<ListingItemWrapper>().mapNotNull { reloaded[it.profileId] }
                displayProfiles(listingBuilder.map(cards, pageArgs, viewedProfiles = viewed))
            } else if (result is LoadResult.Failure) {
                val error = result.error
                ErrorLogger.report(
                    Throwable("Listing seamless actions from $from ${error.message}", error.cause)
                )
            }
        }
    }

    /**
     * Reloads every viewed profile and redraws the list. Failures are ignored, so the current list
     * stays on screen.
     */
    private fun reloadViewedProfilesActions(
        args: ListingPageArgs.ProfileIdReference,
        showLoading: Boolean = false
    ) {
        scope.launch {
            if (showLoading) {
                ViewActions.ifPresent(view) { it.showLoading() }
            }
            val viewedProfileIds = repository.getViewedProfileIds(args.orderId)
            val result = repository.loadSeamlessProfiles(
                viewedProfileIds,
                args.orderIdentifiers,
                args.categoryId,
                miniImageHeight
            )
            if (result is LoadResult.Success) {
                displayProfiles(listingBuilder.map(result.data, pageArgs, true))
            }
        }
    }

    /**
     * Initial load for the viewed page. Unlike the action reload, a failure here shows the
     * full-screen error.
     */
    private fun loadViewedProfiles(args: ListingPageArgs.ProfileIdReference) {
        scope.launch {
            val viewedProfileIds = repository.getViewedProfileIds(args.orderId)
            val result = repository.loadSeamlessProfiles(
                viewedProfileIds,
                args.orderIdentifiers,
                args.categoryId,
                miniImageHeight
            )
            if (result is LoadResult.Success) {
                displayProfiles(listingBuilder.map(result.data, args, true))
            } else if (result is LoadResult.Failure) {
                handleException(result.error)
            }
        }
    }

    /**
     * Builds the viewed carousel for the paged listing only. It returns an empty list when there
     * is no order id. A failure shows the full-screen error and also gives an empty list, and an
     * empty or unknown result gives an empty list without an error.
     */
    private suspend fun loadViewedProfiles(): List<Profile> {
        val args = pageArgs as? ListingPageArgs.ListingParams ?: return emptyList()
        val orderIdentifiers = args.orderIdentifiers
        val orderId = orderIdentifiers.orderId ?: return emptyList()
        val viewedProfileIds = repository.getViewedProfileIds(orderId)
        val result = repository.loadSeamlessProfiles(
            viewedProfileIds,
            orderIdentifiers,
            pageArgs.categoryChainId,
            miniImageHeight
        )
        return when (result) {
            is LoadResult.Success -> result.data
            is LoadResult.Failure -> onViewedProfilesError(result.error)
            is LoadResult.Empty -> onViewedProfilesError(null)
            else -> onViewedProfilesError(null)
        }
    }

    private fun onViewedProfilesError(exception: Throwable?): List<Profile> {
        if (exception != null) {
            handleException(exception)
        }
        return emptyList()
    }

    /**
     * Rebuilds the mapped items for a page without touching the loading UI, the page counter or
     * the session. It returns null without order identifiers or while no sort is known, and on a
     * failed or empty load after showing the error.
     */
    private suspend fun loadListing(
        page: Int,
        resetListing: Boolean = false,
        scrollToProfileId: String? = null,
        expandedProfileId: String? = null
    ): List<ListingItem>? {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return null
        val listingSort = sort ?: return null

        // Chooses the server page type by whether the order is already created.
        val pxfPageType = if (pageArgs.isOrderCreated) PxfPageType.ORDER_CREATED else PxfPageType.ORDER_UK

        val result = repository.loadProfiles(
            pxfPageType,
            pageArgs.categoryChainId,
            orderIdentifiers,
            page,
            listingSort,
            miniImageHeight,
            resetListing
        )
        // The cache is cleared after the load has already run with the reset flag.
        if (resetListing) {
            repository.clearProfilesCache(orderIdentifiers)
        }
        if (result !is LoadResult.Success) {
            if (result is LoadResult.Failure) {
                handleException(result.error)
            } else if (result is LoadResult.Empty) {
                handleException(null)
            }
            return null
        }
        // The viewed carousel is added only on the main listing. The viewed button is updated only
        // when an order id exists.
        val viewedProfiles = if (pageArgs is ListingPageArgs.ListingParams) loadViewedProfiles() else emptyList()
        if (orderIdentifiers.orderId != null) {
            setViewedProfilesCount(viewedProfiles.size)
        }
        val profilesPage = result.data
        profilesPage.profiles.forEach {
            if (it.isBanned) bannedProfileIds.add(it.id)
        }
        // Records banned ids and the total from this page before mapping, so navigation checks see
        // them right away.
        totalProfilesCount = profilesPage.totalCount
        return listingBuilder.map(
            profilesPage.profiles,
            pageArgs,
            totalCount = totalProfilesCount,
            viewedProfiles = viewedProfiles,
            scrollToProfileId = scrollToProfileId,
            expandedProfileId = expandedProfileId
        )
    }

    /**
     * Main paged loader. It shows loading UI unless an error is on screen, loads the page for the
     * current or default sort, handles session start and sort defaulting, sends the page-shown
     * event, then maps the profiles with the viewed carousel and draws them.
     */
    private suspend fun loadProfiles(
        showLoading: Boolean = false,
        resetListing: Boolean = false,
        displayFooter: Boolean = false,
        trackPageShown: Boolean = false,
        scrollToTop: Boolean = false,
    ) {
        val orderIdentifiers = pageArgs.orderIdentifiers ?: return
        val isOrderCreated = pageArgs.isOrderCreated
        if (resetListing) {
            repository.clearProfilesCache(orderIdentifiers)
        }

        // Only one branch runs, in this priority. An explicit loading indicator comes first, then
        // the one-time header skeleton on page 1, then the paging footer.
        if (!hasError) {
            if (showLoading) {
                ViewActions.ifPresent(view) { it.showLoading() }
            } else if (page == 1 && showSkeletonLoading) {
                showHeader()
                showSkeletonLoading = false
            } else if (displayFooter && page > 1) {
                // The page was already incremented, so this redraws the previous page with a
                // loading item appended. For example, at page 3 it draws page 2 plus the footer
                // while page 3 loads.
                loadListing(page - 1, resetListing)?.let { items ->
                    val itemsWithFooter = ArrayList(items)
                    itemsWithFooter.add(LoadingListingItem())
                    displayProfiles(itemsWithFooter)
                }
            }
        }

        val pxfPageType = if (pageArgs.isOrderCreated) PxfPageType.ORDER_CREATED else PxfPageType.ORDER_UK
        // A reset always restarts at page 1, whatever page was reached before.
        page = if (resetListing) 1 else page
        val listingSort = getSortOrDefault()
        val result = repository.loadProfiles(
            pxfPageType,
            pageArgs.categoryChainId,
            orderIdentifiers,
            page,
            listingSort,
            miniImageHeight,
            resetListing
        )
        ViewActions.ifPresent(view) { it.hideLoading() }
        if (result !is LoadResult.Success) {
            if (result is LoadResult.Failure) {
                handleException(result.error)
            } else if (result is LoadResult.Empty) {
                handleException(null)
            }
            return
        }

        // Only the first page of a fresh load starts a session. It gets a new random id, and the
        // seen-profile dedup is cleared so profiles are reported again.
        if (page == 1 && isFirstLoad) {
            listingSessionId = UUID.randomUUID().toString()
            isFirstLoad = false
            trackedSeenProfileIds.clear()
        }
        val profilesPage = result.data
        totalProfilesCount = profilesPage.totalCount
        // The first sort type from the server becomes the sort when none is set. If the server
        // sends none, DEFAULT is used, and after this point loadListing can run.
        if (sort == null) {
            sort = profilesPage.sortTypes.firstOrNull() ?: ListingSort.DEFAULT
        }
        displayCurrentSortType()

        // Listing info is read only when the page-shown event was requested.
        val listingInfo = if (trackPageShown) getProfileListingInfo() else null
        if (listingInfo != null) {
            eventTracker.track(
                ClickhouseEvent.PageListingShownEvent(
                    orderIdentifiers.orderId.orEmpty(),
                    orderIdentifiers.workTypeId,
                    orderIdentifiers.uriId.orEmpty(),
                    pageArgs.categoryChainId,
                    listingInfo.listingInfo.sorting.orEmpty(),
                    listingInfo.listingInfo.prepsCount ?: 0
                )
            )
        }
        // An empty page shows the no-specialists state and stops, keeping the previous pagination
        // end flag.
        if (profilesPage.profiles.isEmpty()) {
            ViewActions.ifPresent(view) { it.showNoSpecialists(isOrderCreated) }
            return
        }
        profilesPage.profiles.forEach {
            if (it.isBanned) bannedProfileIds.add(it.id)
        }
        // Only a non-null flag from the server changes the end-of-pagination state.
        profilesPage.isEndOfPagination?.let { isEndOfPagination = it }

        val viewedProfiles = loadViewedProfiles()
        viewedProfilesCount = viewedProfiles.size
        if (orderIdentifiers.orderId != null) {
            setViewedProfilesCount(viewedProfiles.size)
        }
        val items = listingBuilder.map(
            profilesPage.profiles,
            pageArgs,
            totalCount = profilesPage.totalCount,
            viewedProfiles = viewedProfiles
        )
        if (scrollToTop) {
            ViewActions.ifPresent(view) { it.scrollToTop() }
        }
        // Forces a redraw when an error screen was up. Then it clears the flag and shows the total
        // from this page.
        displayProfiles(items, hasError, resetListing)
        hasError = false
        ViewActions.ifPresent(view) { it.showTotalCount(result.data.totalCount) }
    }

    private fun showHeader() {
        ViewActions.ifPresent(view) { it.showHeaderSkeleton(pageArgs.isOrderCreated) }
    }

    /**
     * Counts above 99 are shown as "99+". For example, 120 becomes "99+" and 42 stays "42". The
     * raw count is still passed along.
     */
    private fun setViewedProfilesCount(profilesCount: Int) {
        val count = if (profilesCount > 99) "99+" else profilesCount.toString()
        val viewedProfilesText = resources.getString(R.string.listing_you_watched_specialists, count)
        ViewActions.ifPresent(view) { it.showViewedProfilesButton(viewedProfilesText, profilesCount) }
    }

    /**
     * Shows the sort title when there is one. The button is visible only on the main listing, and
     * only when a sort is known or the viewed carousel has items.
     */
    private fun displayCurrentSortType() {
        ViewActions.ifPresent(view) {
            sort?.title?.let { title -> it.setSortTypeText(title) }
            it.setSortSelected(!sort?.title.isNullOrEmpty())
            it.setSortButtonVisible((sort != null || viewedProfilesCount > 0) && pageArgs is ListingPageArgs.ListingParams)
        }
    }

    /**
     * Passes the items to the view together with the redraw and reset flags.
     */
    private fun displayProfiles(
        items: List<ListingItem>,
        forceRedraw: Boolean = false,
        resetListing: Boolean = false,
    ) {
        ViewActions.ifPresent(view) { it.showProfiles(items, forceRedraw, resetListing) }
    }

    /**
     * hasError is set inside the view block, so it changes only when ViewActions runs that block.
     * A null exception is passed on for empty results.
     */
    internal fun handleException(exception: Throwable?) {
        ViewActions.ifPresent(view) {
            hasError = true
            it.hideContent()
            it.showError(processError(exception, ErrorView.FULL_SCREEN))
        }
    }

    /**
     * Fixed analytics section and error screen name for one argument type.
     */
    private class PageInfo(
        val fromSection: FromSection,
        val screenName: String
    )

    /**
     * DIALOG_ACTION_COMPLETE_ORDER is the action name onDialogResult compares against. The other
     * keys are shared by the save and restore methods and must match in both.
     */
    companion object {
        const val DIALOG_ACTION_COMPLETE_ORDER = "action_complete_order"

        private const val KEY_PAGE = "key_page"
        private const val KEY_LISTING_SESSION_ID = "key_listing_session_id"
        private const val KEY_IS_PUBLISHED_TO_BO = "key_is_published_to_bo"
        private const val KEY_LISTING_SORT = "key_listing_sort"
        private const val KEY_SHOW_SKELETON_LOADING = "key_show_skeleton_loading"
        private const val KEY_SHOULD_RECREATE_LISTING = "key_should_recreate_listing"
        private const val KEY_IS_END_OF_PAGINATION = "KEY_IS_END_OF_PAGINATION"
        private const val KEY_VIEWED_PROFILES_COUNT = "key_viewed_profiles_count"
        private const val KEY_TOTAL_PROFILES_COUNT = "key_total_profiles_count"
        private const val KEY_CREATE_ORDER_DIALOG_PROFILE_ID = "key_create_order_dialog_profile_id"
        private const val KEY_BANNED_PROFILE = "key_banned_profile"
        private const val KEY_TRACKED_SEEN_PROFILES = "key_tracked_seen_profiles"
        private const val KEY_TRACKED_CAROUSEL_SEEN_PROFILES = "key_tracked_carousel_seen_profiles"
    }
}
