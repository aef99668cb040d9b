/*
 * Presents a specialist's profile screen: it loads the profile, then its actions, then a paged
 * reviews block, and it turns each user event into analytics, repository calls or navigation.
 * ProfilePresenter holds the whole screen state in fields such as profile, selectedSort,
 * reviewSortsState and reviewsPageState. Every change to that state ends in a rebuild through
 * ProfileItemsBuilder and a showItems or updateProfileItems call on the view. Work runs in a
 * Main-dispatcher coroutine scope that is cancelled in onStop. Part of the state is written to a
 * Bundle in onSaveInstanceState and read back in onRestoreInstanceState, so a restored screen
 * reloads only the actions and not the profile.
 */
package ru.quarevio.client.modules.profile.presentation

import android.content.DialogInterface
import android.os.Bundle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.ActionResult
import ru.quarevio.AnalyticsAlbum
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ChatsUpdateListener
import ru.quarevio.DialogResult
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorNavigator
import ru.quarevio.NavigationResult
import ru.quarevio.ErrorLogger
import ru.quarevio.ExperienceItemState
import ru.quarevio.LegalLinks
import ru.quarevio.LexicalPresenter
import ru.quarevio.LexicalView
import ru.quarevio.ProfileAction
import ru.quarevio.ProfileActionsListener
import ru.quarevio.ProfileActionsObserver
import ru.quarevio.ProfileContext
import ru.quarevio.ProfileItemsBuilder
import ru.quarevio.ProfileItemsBundle
import ru.quarevio.ProfileItemsState
import ru.quarevio.ProfileRepository
import ru.quarevio.ProfileReviewsSort
import ru.quarevio.ProfileRouter
import ru.quarevio.ProfileView
import ru.quarevio.ProfileViewListener
import ru.quarevio.ResourceProvider
import ru.quarevio.ReviewsFilters
import ru.quarevio.ReviewsFiltersBlock
import ru.quarevio.ReviewsParams
import ru.quarevio.ReviewFilter
import ru.quarevio.CoroutineScopeWrapper
import ru.quarevio.client.R
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileReviewsLoadingErrorItem
import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.lists.profile.views.actions.ButtonType
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.objects.ProfileReviews
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.buildDialog
import ru.quarevio.logException
import ru.quarevio.replaceWith
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.viewActions

/**
 * The presenter for the profile screen. It is also the listener for view events, profile actions,
 * chat updates, the lexical form, error retry and dialog results, so all these callbacks act on
 * one shared state. The profile field is lateinit, and most handlers read it directly, so they
 * expect loadProfile to have finished. The handlers for share, report, hide and retry check
 * isProfileLoaded first.
 */
internal class ProfilePresenter(
    view: ProfileView,
    router: ProfileRouter,
    val profileRepository: ProfileRepository,
    val profileArgs: ProfileContext,
    val lifecycle: LexicalPresenter,
    val resources: ResourceProvider,
    val analyticsTracker: AnalyticsTracker,
    val itemsBuilder: ProfileItemsBuilder,
    val legalLinks: LegalLinks,
    val errorLogger: ErrorLogger
) : BasePresenter<ProfileView, ProfileRouter>(view, router),
    ProfileViewListener,
    ProfileActionsListener,
    ChatsUpdateListener,
    LexicalView,
    ErrorNavigator,
    NavigationResult {

    /**
     * Bundle keys for the saved state. KEY_PROFILE_ITEMS is written on save, but
     * onRestoreInstanceState does not read it back.
     */
    companion object {
        private const val KEY_PROFILE = "key_profile"
        private const val KEY_REVIEWS_SELECTED_FILTER = "key_reviews_selected_filter"
        private const val KEY_REVIEWS_WERE_SHOWN = "key_reviews_were_shown"
        private const val KEY_REVIEW_FILTERS = "key_profile_reviews_filters"
        private const val KEY_REVIEWS_SELECTED_SORT = "key_reviews_selected_sort"
        private const val KEY_REVIEWS_SORTS = "key_reviews_sorts"
        private const val KEY_PROFILE_ITEMS = "key_profile_items"
        private const val KEY_TOOLTIP_SHOWN = "key_tooltip_shown"
        private const val KEY_ALBUMS_SHOWN = "key_albums_shown"
        private const val KEY_NEED_SHOW_TOOLTIP = "key_need_show_tooltip"
        private const val KEY_LAST_SHOWN_FILTER_ID = "key_last_shown_filter_id"
        private const val KEY_HAS_SHOWN_EDITABLE_REVIEW = "key_has_shown_editable_review"
    }

    /**
     * The pending debounced reload started by onChatsUpdated. It is kept so that the next chat
     * update can cancel it.
     */
    var reloadActionsJob: Job? = null
    /**
     * Set in onFullProfileLoaded. Together with tooltipShown, it makes onTooltipTargetShown
     * rebuild the list only once.
     */
    var needShowTooltip = false
    var tooltipShown = false
    var albumsShown = false
    /**
     * The number of reviews in the list, set by applyReviews. While it is 0 and the profile has
     * reviews, onFullProfileLoaded starts the initial reviews load.
     */
    var reviewsCount: Int = 0
    lateinit var profile: Profile
    /**
     * The id of the chosen review filter, or null when there is none. Despite its name, it is sent
     * as the filter argument when reviews load, and it is saved with -1 standing for null.
     */
    var selectedSortId: Int? = null
    var reviewFilters: ReviewsFilters? = null
    var reviewsWereShown = false
    var hasShownEditableReview = false

    /**
     * The default handler for coroutines launched without their own handler. It only logs, so a
     * failure there does not change the view.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, e ->
        errorLogger.log(e)
    }

    /**
     * SupervisorJob keeps a failed child from cancelling its siblings, for example a failed report
     * call and a running reviews load. Dispatchers.Main lets coroutine bodies call the view
     * directly.
     */
    val scopeWrapper = CoroutineScopeWrapper {
        CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.Main)
    }

    val profileListener = ProfileActionsObserver(listener = this)
    /**
     * Passed as both size arguments to profileRepository.loadProfile.
     */
    val portfolioHeight = resources.getDimensionPixelSize(R.dimen.profile_portfolio_height)

    /**
     * The sort in use for reviews. applyReviews may replace its title, field and order with the
     * server's values while keeping its id.
     */
    var selectedSort: ProfileReviewsSort = ProfileReviewsSort()
    /**
     * The paging cursor of the reviews list. isReviewsLastPage reads its hasNext. Any restart from
     * the first page creates a fresh cursor.
     */
    var reviewSortsState: ProfileReviews.PageCursor = ProfileReviews.PageCursor()
    /**
     * Everything about the reviews block: the loaded items, the loading and error flags, the
     * filters block and the sort id. It starts in the loading state so that a loader shows before
     * the first reviews result arrives.
     */
    var reviewsPageState: ProfileItemsState = ProfileItemsState(isReviewsLoading = true)
    /**
     * The filter id last reported by the view, with -1 for none yet. It goes into every
     * buildFiltersSelection call.
     */
    var lastShownFilterId: Int = -1
    /**
     * The sorts offered for reviews. The list is refilled in place from each initial or filtered
     * load, and onSortSelected looks sorts up here by id.
     */
    val reviewSorts = ArrayList<ProfileReviewsSort>()

    // Used for the reviews block requests: shows the block error state instead of the loader
    val reviewsErrorHandler = CoroutineExceptionHandler { _, e ->
        logException(e)
        // All four flags are reset so that neither the block loader nor the load-more footer stays
        // on. The block then shows only its error item.
        reviewsPageState = reviewsPageState.copy(
            isReviewsLoading = false,
            isReviewsBlockError = true,
            isLoadingMore = false,
            isLoadMoreError = false
        )
        updateWithProfileItems(false)
    }

    /**
     * Mirrors onSaveInstanceState. A missing profile leaves the lateinit field unset, so onStart
     * loads it again. A saved filter id of -1, or none at all, becomes null.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.getParcelable<Profile>(KEY_PROFILE)?.let { profile = it }
        selectedSortId = savedInstanceState.getInt(KEY_REVIEWS_SELECTED_FILTER, -1)
            .takeIf { it != -1 }
        reviewsWereShown = savedInstanceState.getBoolean(KEY_REVIEWS_WERE_SHOWN)
        reviewFilters = savedInstanceState.getParcelable(KEY_REVIEW_FILTERS)
        selectedSort =
            savedInstanceState.getParcelable<ProfileReviewsSort>(KEY_REVIEWS_SELECTED_SORT) ?: ProfileReviewsSort()
        savedInstanceState.getParcelableArrayList<ProfileReviewsSort>(KEY_REVIEWS_SORTS)?.let {
            // addAll appends to the list that is already present, it does not replace it.
            reviewSorts.addAll(it)
        }

        tooltipShown = savedInstanceState.getBoolean(KEY_TOOLTIP_SHOWN)
        albumsShown = savedInstanceState.getBoolean(KEY_ALBUMS_SHOWN)
        needShowTooltip = savedInstanceState.getBoolean(KEY_NEED_SHOW_TOOLTIP)
        lastShownFilterId = savedInstanceState.getInt(KEY_LAST_SHOWN_FILTER_ID, -1)
        hasShownEditableReview = savedInstanceState.getBoolean(KEY_HAS_SHOWN_EDITABLE_REVIEW)
    }

    /**
     * The profile is written only when it has been assigned, because reading an unset lateinit
     * property throws. The filter id is written only when it is not null, so restore falls back to
     * -1 and then to null.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        if (isProfileLoaded()) {
            savedInstanceState.putParcelable(KEY_PROFILE, profile)
        }
        selectedSortId?.let { id ->
            savedInstanceState.putInt(KEY_REVIEWS_SELECTED_FILTER, id)
        }
        savedInstanceState.putBoolean(KEY_REVIEWS_WERE_SHOWN, reviewsWereShown)
        savedInstanceState.putParcelable(KEY_REVIEW_FILTERS, reviewFilters)
        savedInstanceState.putParcelable(KEY_REVIEWS_SELECTED_SORT, selectedSort)
        savedInstanceState.putParcelableArrayList(KEY_REVIEWS_SORTS, ArrayList(reviewSorts))
        savedInstanceState.putParcelable(KEY_PROFILE_ITEMS, reviewsPageState)
        savedInstanceState.putBoolean(KEY_TOOLTIP_SHOWN, tooltipShown)
        savedInstanceState.putBoolean(KEY_ALBUMS_SHOWN, albumsShown)
        savedInstanceState.putBoolean(KEY_NEED_SHOW_TOOLTIP, needShowTooltip)
        savedInstanceState.putInt(KEY_LAST_SHOWN_FILTER_ID, lastShownFilterId)
        savedInstanceState.putBoolean(KEY_HAS_SHOWN_EDITABLE_REVIEW, hasShownEditableReview)
    }

    /**
     * The call order matters: attach first, then the optional advert subscription, then either a
     * full profile load with the loader shown or just an actions reload for a restored profile.
     * Last comes the order connection, which sends profile action events to profileListener.
     */
    override fun onStart() {
        lifecycle.attach(this)
        profileArgs.advertId?.let { advertId ->
            profileRepository.subscribe(advertId, profileArgs.subjectId)
        }
        if (!isProfileLoaded()) {
            view.setLoading(true)
            loadProfile()
        } else {
            reloadActions()
        }
        profileArgs.orderId?.let { orderId ->
            profileRepository.connect(orderId, profileListener, profileArgs.referrer)
        }
    }

    /**
     * Undoes onStart. Cancelling the scope also stops any profile, actions or reviews load still
     * running, so their results never reach the view.
     */
    override fun onStop() {
        profileRepository.disconnect(profileListener)
        scopeWrapper.cancel()
        lifecycle.detach(this)
    }

    /**
     * Sends the reviews-seen event once. The flag is saved with the instance state, so a restored
     * screen does not send it again.
     */
    override fun onReviewsShown() {
        if (reviewsWereShown) {
            return
        }

        analyticsTracker.track(
            ClickhouseEvent.PrepReviewsSeenEvent(
                profileArgs.orderId.orEmpty(),
                profileArgs.profileId.orEmpty(),
                selectedSort.analyticsValue(),
                profile.reviewCount,
                !profile.phone.isNullOrEmpty(),
                selectedSortId
            )
        )

        reviewsWereShown = true
    }

    /**
     * Does nothing until a reviews load has stored filters.
     */
    override fun onReviewsFiltersClicked() {
        reviewFilters?.items?.let { filters ->
            router.showReviewsFilters(filters, selectedSortId)
        }
    }

    /**
     * Reports the click, then acts according to profileArgs.actionsBehaviour. The action is chosen
     * by the button's ordinal as an index into the profile's actions. For example, the button with
     * ordinal 1 takes the second action, or null when the list has fewer than two.
     */
    override fun onActionClicked(type: ButtonType) {
        fun showCompleteOrderDialog(description: String) {
            view.viewActions { showCompleteOrderPopup(description) }
        }

        val profileAction = profile.actionsProfile?.actions?.getOrNull(type.ordinal)
        val assemblerAction = profileAction
        trackAddPrepToOrder(assemblerAction)
        val filters = profile.badges.map { it.type.apiValue }
        val hasPhone = !profile.phone.isNullOrEmpty()
        val behaviour = profileAction?.type?.name
        val hasFiles = !profile.files.isNullOrEmpty()
        analyticsTracker.track(
            ClickhouseEvent.PrepProfileActionClickedEvent(
                profileArgs.advertId.orEmpty(),
                profileArgs.subjectId.orEmpty(),
                profileArgs.orderId.orEmpty(),
                behaviour.orEmpty(),
                profileArgs.profileId.orEmpty(),
                profile.onlineStatus?.name.orEmpty(),
                profile.reviewCount,
                filters,
                hasPhone,
                FromSection.PAGE_PREP,
                hasFiles
            )
        )

        // The same constants are used in onDialogActionClicked.
        when (profileArgs.actionsBehaviour) {
            // Shows the complete-order popup. Its text is the actions title, or the long wizard
            // text when there is no title.
            ActionsBehaviour.NONE, ActionsBehaviour.COMPLETE_ORDER -> {
                val description = profile.actionsProfile?.title
                    ?: resources.getString(R.string.profile_complete_uc_wizard_info_long)
                analyticsTracker.track(
                    ClickhouseEvent.CreateOrderBeforeContactPopupShown(
                        profile.id,
                        profileArgs.subjectId?.toIntOrNull(),
                        null,
                        FromSection.PAGE_PREP
                    )
                )
                showCompleteOrderDialog(description)
            }
            ActionsBehaviour.NORMAL -> {
                // NORMAL needs an action. When the actions are marked unavailable, the title is
                // shown as an explanation, and nothing happens when there is no title.
                if (profileAction == null) return
                if (profile.actionsProfile?.isAvailable == false) {
                    val description = profile.actionsProfile?.title ?: return
                    view.viewActions { showOrderBeforeContacts(description) }
                    return
                }
                // The loader stays on until onActionPerformed turns it off or rebuilds the list.
                view.setLoading(true)
                scopeWrapper.launch {
                    val result = profileRepository.performAction(
                        profileAction,
                        profileArgs.profileId,
                        profileArgs.orderId,
                        profileArgs.orderSource
                    )
                    onActionPerformed(result)
                }
            }
            ActionsBehaviour.NEW_ORDER -> {
                showOrderInfo()
            }
        }
    }

    /**
     * If the result has a message and showMessage is set, the message is used as a chat id and the
     * report chat opens. Opening it needs an orderId and isPhoneVisible, and the method returns
     * quietly with the loader off when either is missing. Otherwise the actions are loaded again
     * and the whole list is rebuilt.
     */
    suspend fun onActionPerformed(result: ActionResult) {
        val chatId = result.message?.takeIf { result.showMessage }
        if (chatId != null) {
            view.viewActions { setLoading(false) }
            val currentOrderId = profileArgs.orderId ?: return
            val isPhoneVisible = profileArgs.isPhoneVisible ?: return
            router.showReport(
                chatId,
                currentOrderId,
                isPhoneVisible,
                profileArgs.advertId,
                profileArgs.subjectId,
                profileArgs.analytics?.fromSection,
                profileArgs.referrer
            )
            return
        }
        // A null result clears actionsProfile as well, because the assignment below is not
        // guarded.
        val actions = profileRepository.loadActions(profile, profileArgs.orderId, profileArgs.orderSource)
        if (actions != null) {
            applyActionsAvailability(actions)
        }
        profile.actionsProfile = actions
        onFullProfileLoaded()
    }

    /**
     * Runs after each actions load or reload. It marks the profile as viewed, starts the reviews
     * block if needed, and shows the list.
     */
    fun onFullProfileLoaded() {
        profileRepository.saveViewedProfile(profile.id)
        // Reviews load only when the profile has some and none are loaded yet. A reload started by
        // a chat update therefore does not fetch them again.
        val needLoadReviews = profile.reviewCount > 0 && reviewsCount == 0
        if (needLoadReviews) {
            loadInitialReviewsBlock()
        }
        val hasExperience = profile.assembledInfo.list.isNotEmpty()
        val hasOrder = profileArgs.orderId != null || profileArgs.orderSource != null
        // With experience and an order, the tooltip shows only if the repository says it was not
        // shown yet. With experience and no order, it always shows, and without experience it
        // never shows.
        needShowTooltip = if (hasExperience && hasOrder) !profileRepository.isTooltipShown() else hasExperience
        // isReviewsLoading follows needLoadReviews, so the list shows the reviews loader exactly
        // while the initial reviews request runs.
        reviewsPageState = reviewsPageState.copy(
            isLastPage = isReviewsLastPage(),
            isReviewsLoading = needLoadReviews
        )
        val expandedIds = profileRepository.getExpandedIds(profile.id)
        val items = buildProfileItems(itemsBuilder, expandedIds = expandedIds)
        // While the reviews block is loading, scrolling to the rating is postponed
        val scrollTo = if (!needLoadReviews || profileArgs.scrollTo != ProfileItemType.REVIEWS_RATING) {
            profileArgs.scrollTo.also { profileArgs.scrollTo = null }
        } else {
            null
        }
        view.viewActions {
            setLoading(false)
            showItems(ProfileItemsBundle(items, scrollTo))
        }
    }

    /**
     * Can only switch availability on, never off. When forceActionsAvailable is false, the
     * server's value stays.
     */
    fun applyActionsAvailability(actions: ProfileAction) {
        if (!profileArgs.forceActionsAvailable) {
            return
        }
        actions.isAvailable = true
    }

    override fun onFilterIdChanged(
        id: Int?
    ) {
        // A null id changes nothing. Any other id is remembered before the selection is rebuilt.
        id?.also { lastShownFilterId = id } ?: return
        reviewFilters?.let { filters ->
            val selection = itemsBuilder.buildFiltersSelection(filters, lastShownFilterId, selectedSortId)
            // The filters block is rebuilt only if one is already shown. Otherwise filtersBlock
            // stays null and only a rebuild happens.
            val filtersBlock = reviewsPageState.filtersBlock?.let { ReviewsFiltersBlock(it.filters, selection) }
            reviewsPageState = reviewsPageState.copy(filtersBlock = filtersBlock)
            updateWithProfileItems(false)
        }
    }

    override fun onReviewsFilterSelected(id: Int?) {
        // Choosing the filter that is already active does not start another request.
        if (selectedSortId == id) return
        processReviewsFilterSelect(id)
    }

    override fun onReviewsFilterChanged(id: Int?) {
        if (selectedSortId == id) return
        // Here -1 means no filter. For example, id -1 while selectedSortId is 2 passes the guard
        // and reloads with null.
        processReviewsFilterSelect(id?.takeIf { it != -1 })
    }

    override fun onLoadMoreReviews() {
        // Asks for the next page only while the cursor reports one. loadReviews also refuses while
        // a page is loading.
        if (!isReviewsLastPage()) {
            loadReviews(fromTheBeginning = false, isSortChanged = false)
        }
    }

    override fun onReviewDialogReportClicked(reviewId: String) {
        // The report request runs apart from the dialog. The confirmation dialog shows at once,
        // whatever the result of the request.
        scopeWrapper.launch { profileRepository.report(profileArgs.profileId, reviewId) }
        analyticsTracker.track(
            ClickhouseEvent.PrepReviewReportClickedEvent(
                profileArgs.profileId.orEmpty(),
                reviewId
            )
        )

        view.viewActions {
            val dialog = buildDialog(ReviewReportDialog)
            showDialog(dialog)
        }
    }

    override fun onProfileReviewReportClicked(reviewId: String) {
        view.viewActions {
            showReviewReportMenu(reviewId)
        }
    }

    override fun onCompleteProfileClicked() {
        router.openCompleteProfile()
    }

    /**
     * Ignores a null or unknown id and the sort that is already selected. A new sort resets the
     * cursor and reloads from the first page, and isSortChanged makes applyReviews send the
     * sorting event.
     */
    override fun onSortSelected(
        id: String?
    ) {
        if (id == null) return
        val sort = reviewSorts.firstOrNull {
            it.id == id
        } ?: return
        val isSortSelected = selectedSort == sort

        if (!isSortSelected) {
            selectedSort = sort
            reviewSortsState = ProfileReviews.PageCursor()
            reviewsPageState = reviewsPageState.copy(selectedSortId = id)
            loadReviews(fromTheBeginning = true, isSortChanged = true)
        }
    }

    override fun onSortClicked() {
        view.showSortTypes(selectedSort.id, reviewSorts.map { it.id })
    }

    override fun onShowMoreClicked(photoContext: String, type: ShowMoreItemType) {
        // MORE_PRICES opens full prices, MORE_PHOTOS loads more photos, and other types are ignored.
        when (type) {
            ShowMoreItemType.MORE_PRICES -> {
                analyticsTracker.track(
                    ClickhouseEvent.FullPricesClickedEvent(
                        profileArgs.orderId,
                        profileArgs.subjectId?.toIntOrNull(),
                        profileArgs.advertId,
                        profileArgs.analytics?.fromSection?.value,
                        photoContext,
                        profile.onlineStatus?.name,
                        profile.reviewCount,
                        !profile.phone.isNullOrEmpty(),
                        profile.badges.map { it.type.apiValue },
                        null,
                        FromSection.PAGE_PREP
                    )
                )
                router.openFullPrices(profileArgs)
            }
            ShowMoreItemType.MORE_PHOTOS ->
                onMorePhotosClicked(photoContext)
            else -> Unit
        }
    }

    override fun onPortfolioAlbumClicked(albumId: String, photoId: Long) {
        // The album is found by comparing each album's id with photoId. When nothing matches, the
        // click is ignored.
        val currentAlbum = profile.albums.firstOrNull { it.id == photoId }
        if (currentAlbum != null) {
            val analytics = AnalyticsAlbum(
                profileArgs.orderId?.toLong(),
                profileArgs.subjectId,
                profileArgs.advertId,
                profileArgs.analytics?.fromSection?.value,
                profile.onlineStatus?.name,
                profile.reviewCount,
                !profile.phone.isNullOrEmpty(),
                profile.badges.map { it.type.apiValue },
                ProfilePortfolioType.ALBUM.analyticsValue,
                currentAlbum.filesCount
            )
            router.openAlbum(albumId, currentAlbum, analytics)
        }
    }

    /**
     * The image index is -1 when imageId matches no url. That gives a 1-based position of 0 in the
     * click event. For example, a match at index 2 gives position 3.
     */
    override fun onPortfolioPhotoClicked(profileId: String, photoType: String, imageId: String) {
        val portfolioType = ProfilePortfolioType.findByAnalyticsValue(photoType)
        // DOCUMENTS uses profile documents; every other type uses files.
        val (images, total) = if (portfolioType == ProfilePortfolioType.DOCUMENTS) {
            profile.documents to profile.documentsTotalCount
        } else {
            profile.files to profile.filesTotalCount
        }
        // With no images of the chosen kind, there is no analytics and no navigation.
        if (images == null) return
        val trimmedImageIndex = images.indexOfFirst { image ->
            image.url == imageId
        }
        analyticsTracker.track(
            ClickhouseEvent.PrepGalleryShownEvent(
                profileArgs.orderId.orEmpty(),
                profileArgs.subjectId?.toIntOrNull(),
                profileArgs.advertId.orEmpty(),
                profileArgs.analytics?.fromSection?.value.orEmpty(),
                profileId,
                profile.onlineStatus?.name.orEmpty(),
                profile.reviewCount,
                !profile.phone.isNullOrEmpty(),
                profile.badges.map { it.type.apiValue },
                photoType,
                FromSection.PAGE_PREP
            )
        )
        analyticsTracker.track(
            ClickhouseEvent.PrepGalleryPhotoFromProfileClicked(
                profileArgs.orderId,
                profileArgs.subjectId?.toIntOrNull(),
                profileArgs.advertId,
                profileArgs.analytics?.fromSection?.value,
                profileId,
                profile.onlineStatus?.name,
                profile.reviewCount,
                !profile.phone.isNullOrEmpty(),
                profile.badges.map { it.type.apiValue },
                photoType,
                FromSection.PAGE_PREP,
                trimmedImageIndex + 1,
                total
            )
        )
        router.openPortfolio(profileId, portfolioType, trimmedImageIndex, images)
    }

    override fun onReviewPhotoClicked(reviewId: String, photoUrl: String) {
        val review = reviewsPageState.items.firstOrNull { it.id == reviewId }
        val images = review?.photos?.map { ImageLink(it.uri.toString()) } ?: return
        // An unmatched photo url opens the gallery at the first photo.
        val selectedIndex = images.indexOfFirst { it.url == photoUrl }.takeIf { it >= 0 } ?: 0
        router.openPortfolio(profile.id, ProfilePortfolioType.REVIEW_PHOTO, selectedIndex, images)
    }

    /**
     * Sends the delay notification event once per presenter, and only for a review in the list
     * that has editInfo. The flag is saved with the instance state.
     */
    override fun onUnpublishedReviewShown(reviewId: String) {
        if (hasShownEditableReview) return
        val reviewDelay = reviewsPageState.items.firstOrNull {
            it.id == reviewId
        }?.editInfo ?: return
        hasShownEditableReview = true
        analyticsTracker.track(
            ClickhouseEvent.ReviewPublishDelayNotificationSeen(
                profile.id,
                reviewDelay.orderId.toString()
            )
        )
    }

    /**
     * Only reviews with editInfo can be edited here. Other ids are ignored.
     */
    override fun onUnpublishedReviewChanged(reviewId: String) {
        val reviewDelay = reviewsPageState.items.firstOrNull {
            it.id == reviewId
        }?.editInfo ?: return
        analyticsTracker.track(
            ClickhouseEvent.ChangeUnpublishedReviewClicked(
                profile.id,
                reviewDelay.orderId.toString()
            )
        )
        router.openUnpublishedReview(reviewDelay.url)
    }

    /**
     * A debounced actions reload. Each update cancels the pending one, so after three updates
     * within 300 ms only the last one reloads the actions and rebuilds the list.
     */
    override fun onChatsUpdated(chats: List<Chat>, hasToken: Boolean) {
        reloadActionsJob?.cancel()
        reloadActionsJob = scopeWrapper.launch {
            delay(300)
            reloadActions()
        }
    }

    override fun onReviewsErrorRetry(
        reviewErrorPlace: ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType
    ) {
        // REVIEWS_HEADER means the whole block failed, so the loader comes back and filters and
        // sorts are reloaded too. REVIEWS_LIST means a page load failed, so paging restarts from
        // the first page.
        when (reviewErrorPlace) {
            ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType.REVIEWS_HEADER -> {
                reviewsPageState = reviewsPageState.copy(isReviewsLoading = true, isReviewsBlockError = false)
                updateWithProfileItems(false)
                loadInitialReviewsBlock()
            }
            ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType.REVIEWS_LIST -> {
                reviewSortsState = ProfileReviews.PageCursor()
                loadReviews(fromTheBeginning = true, isSortChanged = false)
            }
        }
    }

    override fun onExperienceItemClicked(position: Int, isExpanded: Boolean) {
        // Rebuilt with the clicked experience state and without expanded ids, then sent as an
        // update rather than a full showItems.
        val items = buildProfileItems(itemsBuilder, experience = ExperienceItemState(position, isExpanded))
        view.viewActions { updateProfileItems(items) }
    }

    override fun onTooltipTargetShown(position: Int?) {
        // Rebuilds once, with the target's position collapsed, when the tooltip is needed. A null
        // position builds without an experience state.
        if (!tooltipShown && needShowTooltip) {
            val experience = position?.let { ExperienceItemState(it, false) }
            val items = buildProfileItems(itemsBuilder, experience = experience)
            updateWithProfileItemsBundle(ProfileItemsBundle(items, null))
            tooltipShown = true
        }
    }

    /**
     * Sends the albums-seen event once. The flag is saved with the instance state.
     */
    override fun onAlbumsShown(count: Int) {
        if (albumsShown) {
            return
        }
        analyticsTracker.track(
            ClickhouseEvent.PrepGalleryAlbumsSeen(
                profileArgs.orderId.orEmpty(),
                profileArgs.subjectId?.toIntOrNull(),
                profileArgs.advertId.orEmpty(),
                profileArgs.analytics?.fromSection?.value.orEmpty(),
                profileArgs.profileId.orEmpty(),
                profile.onlineStatus?.name.orEmpty(),
                profile.reviewCount,
                !profile.phone.isNullOrEmpty(),
                profile.badges.map { it.type.apiValue },
                FromSection.PAGE_PREP,
                count
            )
        )
        albumsShown = true
    }

    override fun onExpandButtonClicked(profileId: String) {
        // Reads the expanded ids for the given profileId and builds with true as the second
        // argument. buildProfileItems always passes false there.
        scopeWrapper.launch {
            val expandedIds = profileRepository.getExpandedIds(profileId)
            val showActions = profileArgs.orderId == null &&
                    profileArgs.actionsBehaviour != ActionsBehaviour.NEW_ORDER
            val items = itemsBuilder.build(
                profile,
                true,
                reviewsPageState,
                expandedIds,
                showActions,
                null,
                profileArgs.screenMode
            )
            view.viewActions { updateProfileItems(items) }
        }
    }

    /**
     * The shared text is a fixed heading line and the public profile link, separated by a newline.
     */
    override fun onShareClicked() {
        if (!isProfileLoaded()) {
            return
        }
        analyticsTracker.track(
            ClickhouseEvent.PrepShareClicked(
                profileArgs.orderId,
                profileArgs.subjectId,
                profileArgs.advertId,
                profileArgs.analytics?.fromSection?.value,
                profile.id.toIntOrNull(),
                profile.onlineStatus?.name,
                profile.reviewCount,
                profile.phone != null,
                profile.badges.map { it.type.apiValue }
            )
        )
        val specialistAtService = "Специалист на Примерсервис"
        val legalLink = legalLinks.getProfileLink(profileArgs.profileId)
        val text = "$specialistAtService\n$legalLink"
        router.shareText(text)
    }

    override fun onReportClicked() {
        if (!isProfileLoaded()) return
        analyticsTracker.track(
            ClickhouseEvent.PrepReportClicked(
                profileArgs.orderId,
                profileArgs.subjectId,
                profileArgs.advertId,
                profileArgs.analytics?.fromSection?.value,
                profile.id.toIntOrNull(),
                profile.onlineStatus?.name,
                profile.reviewCount,
                profile.phone != null,
                profile.badges.map { it.type.apiValue }
            )
        )
        // Without an order, or when the repository has no support chat for it, the support popup
        // shows. Otherwise this screen closes before the report chat opens, and the phone is
        // hidden when isPhoneVisible is null.
        val orderId = profileArgs.orderId
        if (orderId == null) {
            showSupportDialog()
        } else {
            profileRepository.getSupportChatId(orderId)?.let {
                router.close()
                val showPhone = profileArgs.isPhoneVisible ?: false
                router.showReport(
                    it,
                    orderId,
                    showPhone,
                    profileArgs.advertId,
                    profileArgs.subjectId,
                    profileArgs.analytics?.fromSection,
                    profileArgs.referrer,
                )
            } ?: showSupportDialog()
        }
    }

    override fun onHideClicked() {
        if (!isProfileLoaded()) {
            return
        }
        analyticsTracker.track(
            ClickhouseEvent.PrepHideClicked(
                profileArgs.orderId.orEmpty(),
                profileArgs.subjectId,
                profileArgs.advertId,
                profileArgs.analytics?.fromSection?.value,
                profile.id.toIntOrNull(),
                profile.onlineStatus?.name,
                profile.reviewCount,
                profile.phone != null,
                profile.badges.map { it.type.apiValue }
            )
        )
        // The screen closes right after the hide call, without waiting for its result.
        profileRepository.hide(profileArgs.profileId)
        router.close()
    }

    /**
     * A hide event for another profile is ignored.
     */
    override fun onProfileHidden(profileId: String) {
        if (profileId == profileArgs.profileId) {
            router.close()
        }
    }

    override fun onBadgeClicked(data: String) {
        view.viewActions {
            showBadgeInfo(data)
        }
    }

    override fun onTitleRequested() {
        updateTitle()
    }

    /**
     * Retry matters only while the profile is not loaded, for example after the full-screen error.
     */
    override fun onRetryClicked() {
        if (isProfileLoaded()) {
            return
        }
        view.setLoading(true)
        view.hideError()
        loadProfile()
    }

    override fun onRatingClicked(source: String) {
        analyticsTracker.track(
            ClickhouseEvent.PrepGoToReviewsClickedEvent(
                profileArgs.orderId.orEmpty(),
                profileArgs.subjectId?.toIntOrNull(),
                profileArgs.advertId.orEmpty(),
                source,
                profileArgs.profileId.orEmpty(),
                profile.onlineStatus?.name.orEmpty(),
                profile.reviewCount,
                !profile.phone.isNullOrEmpty(),
                profile.badges.map { it.type.apiValue },
                FromSection.PAGE_PREP
            )
        )
        view.scrollToItemType(ProfileItemType.REVIEWS_RATING)
    }

    /**
     * Handles dialog results by tag. The support email and call branches close this screen after
     * starting the external app. If that app cannot open, the callback logs the message and shows
     * it as a toast.
     */
    override fun onDialogActionClicked(tag: String, result: DialogResult) {
        when (tag) {
            "action_complete_order" -> {
                analyticsTracker.track(
                    ClickhouseEvent.CreateOrderBeforeContactPopupAgreeClicked(
                        profile.id,
                        profileArgs.subjectId?.toIntOrNull(),
                        null,
                        FromSection.PAGE_PREP
                    )
                )
                // NORMAL does nothing, NEW_ORDER shows order info, and every other behaviour opens
                // profile completion.
                when (profileArgs.actionsBehaviour) {
                    ActionsBehaviour.NORMAL -> Unit
                    ActionsBehaviour.NEW_ORDER -> {
                        showOrderInfo()
                    }
                    else -> {
                        router.openCompleteProfile()
                    }
                }
            }
            "tag_action_write_email_to_support" -> {
                analyticsTracker.track(ClickhouseEvent.ContactDevelopers("Email", FromSection.PAGE_PREP))
                router.showEmailSupport(profileArgs.orderId) {
                    val text = resources
                        .getString(R.string.navigation_drawer_email_error)

                    logError(text)
                    view.viewActions { showToast(text) }
                }
                router.close()
            }
            "action_ok" ->
                updateWithProfileItems(false)

            "tag_action_call_to_support" -> {
                // With no support phone, the screen just closes.
                val phone = profileRepository.getSupportPhone()
                if (phone != null) {
                    analyticsTracker.track(ClickhouseEvent.ContactDevelopers("Call", FromSection.PAGE_PREP))
                    router.callPhone(phone.callValue) {
                        val text = resources
                            .getString(R.string.navigation_drawer_calls_not_available)
                        logError(text)
                        view.viewActions { showToast(text) }
                    }
                    router.close()
                } else {
                    router.close()
                }
            }
            else -> Unit
        }
    }

    override fun onListScrolled(firstPosition: Int, lastPosition: Int) {}

    override fun onViewShown() {}

    override fun onLinkClicked(url: String) {}

    /**
     * With needResetAdapter true, the loaded reviews are dropped before the rebuild. Any pending
     * scroll target is passed to the view once and then cleared.
     */
    fun updateWithProfileItems(needResetAdapter: Boolean) {
        val items = if (needResetAdapter) emptyList() else reviewsPageState.items
        reviewsPageState = reviewsPageState.copy(items = items)
        val expandedIds = profileRepository.getExpandedIds(profile.id)
        val profileItems = buildProfileItems(itemsBuilder, expandedIds = expandedIds)
        updateWithProfileItemsBundle(ProfileItemsBundle(profileItems, profileArgs.scrollTo))
        profileArgs.scrollTo = null
    }

    private fun updateWithProfileItemsBundle(bundle: ProfileItemsBundle) {
        view.viewActions { showItems(bundle) }
    }

    /**
     * The single place for full rebuilds. Actions are shown only when there is no order and the
     * behaviour is not NEW_ORDER, and the same rule is repeated in onExpandButtonClicked.
     */
    fun buildProfileItems(
        builder: ProfileItemsBuilder,
        experience: ExperienceItemState? = null,
        expandedIds: Set<String>? = null
    ) = builder.build(
        profile,
        false,
        reviewsPageState,
        expandedIds,
        profileArgs.orderId == null && profileArgs.actionsBehaviour != ActionsBehaviour.NEW_ORDER,
        experience,
        profileArgs.screenMode
    )

    fun isReviewsLastPage(): Boolean {
        return !reviewSortsState.hasNext
    }

    /**
     * Loads filters, sorts and the first page in one request. A failure goes to
     * reviewsErrorHandler, which swaps the loader for the block error item.
     */
    fun loadInitialReviewsBlock() {
        if (!isProfileLoaded()) {
            return
        }

        scopeWrapper.launch(reviewsErrorHandler) {
            val result = profileRepository.loadInitialReviews(profileArgs, selectedSort)
            // The selection uses lastShownFilterId and selectedSortId, which
            // onRestoreInstanceState may have brought back.
            val selection = itemsBuilder.buildFiltersSelection(result.reviewsFilters, lastShownFilterId, selectedSortId)
            val filtersBlock = ReviewsFiltersBlock(result.filters, selection)
            reviewSorts.replaceWith(result.sorts.items)
            selectedSort = result.sorts.selected
            reviewFilters = result.reviewsFilters
            applyReviews(result.reviews, selectedSort, true, filtersBlock, false)
        }
    }

    /**
     * isLoadingMore blocks overlapping requests. The flag is cleared only by applyReviews or by
     * the error handler below. Starting from the beginning drops the loaded items at once, so the
     * list empties before the first page arrives.
     */
    fun loadReviews(
        fromTheBeginning: Boolean,
        isSortChanged: Boolean,
    ) {
        val state = reviewsPageState
        if (state.isLoadingMore) {
            return
        }

        val items = if (fromTheBeginning) emptyList() else state.items
        reviewsPageState = state.copy(items = items, isLoadingMore = true, isLoadMoreError = false)
        updateWithProfileItems(fromTheBeginning)

        // A failed page keeps what was already loaded and shows the load-more error. The scroll
        // target is set after the rebuild, so the next updateWithProfileItems call uses it.
        val errorHandler = CoroutineExceptionHandler { _, e ->
            handleError(e, ErrorView.NON_FULL_SCREEN_ERROR)
            reviewsPageState = reviewsPageState.copy(
                isReviewsBlockError = false,
                isLoadingMore = false,
                isLoadMoreError = true
            )
            updateWithProfileItems(false)
            profileArgs.scrollTo = ProfileItemType.REVIEWS_LOADING_ERROR
        }
        scopeWrapper.launch(errorHandler) {
            val page = profileRepository.loadReviews(profileArgs, selectedSortId, selectedSort, reviewSortsState)
            applyReviews(page.reviews, page.sort, fromTheBeginning, reviewsPageState.filtersBlock, isSortChanged)
        }
    }

    /**
     * Stores the new cursor, merges the server's sort into selectedSort, and either replaces or
     * appends the reviews. It then rebuilds the list and sends analytics only for a page that is
     * not empty.
     */
    fun applyReviews(
        reviews: ProfileReviews,
        sort: ProfileReviewsSort,
        fromTheBeginning: Boolean,
        filtersBlock: ReviewsFiltersBlock?,
        isSortChanged: Boolean
    ) {
        reviewSortsState = reviews.pageCursor
        if (sort != selectedSort) {
            // Keeps the local id but takes title, field and order from the server, so the view
            // still finds the chosen sort in reviewSorts.
            selectedSort = ProfileReviewsSort(selectedSort.id, sort.title, sort.field, sort.order)
        }
        val items = ArrayList(reviewsPageState.items)
        if (fromTheBeginning) {
            items.replaceWith(reviews.reviews)
        } else {
            items.addAll(reviews.reviews)
        }
        reviewsCount = items.size
        reviewsPageState = reviewsPageState.copy(
            items = items,
            selectedSortId = selectedSort.id,
            isLastPage = isReviewsLastPage(),
            filtersBlock = filtersBlock,
            isReviewsLoading = false,
            isLoadingMore = false,
            isLoadMoreError = false
        )
        updateWithProfileItems(false)

        if (reviews.reviews.isEmpty()) {
            return
        }
        val pageSize = reviews.pageCursor.count
        val reviewsParams = buildReviewsParams()
        val reviewFilters = profile.badges.map { it.type.apiValue }
        if (isSortChanged) {
            analyticsTracker.track(
                ClickhouseEvent.PrepReviewsSortingChosenEvent(
                    profileArgs.orderId.orEmpty(),
                    reviewsParams.profileId,
                    profile.onlineStatus?.name.orEmpty(),
                    profile.reviewCount,
                    profile.phone != null,
                    reviewFilters,
                    selectedSort.analyticsValue(),
                    selectedSortId
                )
            )
        } else {
            val displayedReviewsCount = reviewsCount
            // A ceiling division that gives the page number. For example, 25 reviews with a page
            // size of 10 give 2 + 1 = 3. The first page (page 1) does not count as loading more.
            val page = displayedReviewsCount / pageSize + if (displayedReviewsCount % pageSize > 0) 1 else 0
            if (page != 1) {
                analyticsTracker.track(
                    ClickhouseEvent.PrepReviewsMoreLoadedEvent(
                        profileArgs.orderId.orEmpty(),
                        reviewsParams.profileId,
                        profile.onlineStatus?.name.orEmpty(),
                        profile.phone != null,
                        selectedSort.analyticsValue(),
                        profile.reviewCount,
                        page,
                        reviewFilters,
                        selectedSortId
                    )
                )
            }
        }
    }

    fun buildReviewsParams(): ReviewsParams {
        val isOrganization = profile.model == Profile.Model.ORGANIZATION
        return ReviewsParams(
            profile.id,
            profileArgs.advertId,
            profileArgs.subjectId,
            isOrganization
        )
    }

    /**
     * The guard for the lateinit profile. Every entry point that can run before loading finishes
     * must call it.
     */
    fun isProfileLoaded(): Boolean {
        return ::profile.isInitialized
    }

    /**
     * On success, assigns the profile, sets the title and sends the page-shown event, then loads
     * actions in a separate coroutine. On failure, shows the full-screen error that onRetryClicked
     * clears.
     */
    fun loadProfile(): Job {
        val errorHandler = CoroutineExceptionHandler { _, e ->
            val error = handleError(e, ErrorView.FULL_SCREEN)
            view.viewActions { showFullScreenError(error) }
        }
        return scopeWrapper.launch(errorHandler) {
            val loadedProfile = profileRepository.loadProfile(profileArgs, portfolioHeight, portfolioHeight)
            loadedProfile.actionsProfile?.let { applyActionsAvailability(it) }
            profile = loadedProfile
            updateTitle()
            val filters = profile.badges.map { it.type.apiValue }
            val hasPhone = !profile.phone.isNullOrEmpty()
            analyticsTracker.track(
                ClickhouseEvent.PagePrepShownEvent(
                    profileArgs.profileId.orEmpty(),
                    profile.onlineStatus?.name.orEmpty(),
                    profile.reviewCount,
                    filters,
                    hasPhone,
                    profileArgs.advertId.orEmpty(),
                    profileArgs.subjectId.orEmpty(),
                    profileArgs.orderId.orEmpty(),
                    profileArgs.analytics?.fromSection ?: FromSection.PAGE_PREP
                )
            )
            // A root coroutine, so that its handler, not loadProfile's, takes a failed actions load.
            scopeWrapper.launch(CoroutineExceptionHandler { _, _ -> onFullProfileLoaded() }) {
                // If this load fails, the handler above still calls onFullProfileLoaded, so the
                // profile shows with whatever actionsProfile came from loadProfile.
                val actions = profileRepository.loadActions(profile, profileArgs.orderId, profileArgs.orderSource)
                if (actions != null) {
                    applyActionsAvailability(actions)
                }
                profile.actionsProfile = actions
                onFullProfileLoaded()
            }
        }
    }

    /**
     * Used by onStart for a restored profile and by the debounced chat update. It uses the same
     * steps as the actions load in loadProfile, without the failure fallback.
     */
    private fun reloadActions() {
        scopeWrapper.launch {
            val actions = profileRepository.loadActions(profile, profileArgs.orderId, profileArgs.orderSource)
            if (actions != null) {
                applyActionsAvailability(actions)
            }
            profile.actionsProfile = actions
            onFullProfileLoaded()
        }
    }

    private fun trackAddPrepToOrder(behaviour: ActionBehaviour?) {
        scopeWrapper.launch {
            profileRepository.trackAddPrepToOrder(profile.id, behaviour)
        }
    }

    private fun updateTitle() {
        view.viewActions {
            // The check runs inside the view action, so no title is set before the profile exists.
            if (isProfileLoaded()) {
                setTitle(profile.fullName)
            }
        }
    }

    private fun showSupportDialog() {
        view.viewActions { openSupportPopup() }
    }

    private fun onMorePhotosClicked(profileId: String) {
        scopeWrapper.launch {
            val photos = profileRepository.loadPhotos(profileId)
            router.openPhotos(profileId, photos)
        }
    }

    /**
     * Clears the list and the cursor, shows the block loader, and loads reviews for the new filter
     * with the current sort. isLastPage is taken from the fresh cursor.
     */
    fun processReviewsFilterSelect(id: Int?) {
        selectedSortId = id
        reviewSortsState = ProfileReviews.PageCursor()

        reviewsPageState = reviewsPageState.copy(
            items = emptyList(),
            isLastPage = isReviewsLastPage(),
            isReviewsLoading = true,
            isLoadingMore = true
        )
        updateWithProfileItems(false)

        scopeWrapper.launch(reviewsErrorHandler) {
            val result = profileRepository.loadFilteredReviews(profileArgs, id, selectedSort)
            // Without stored filters, the coroutine stops here, before anything is applied.
            val filters = reviewFilters ?: return@launch
            val selection = itemsBuilder.buildFiltersSelection(filters, lastShownFilterId, selectedSortId)
            reviewSorts.replaceWith(result.sorts.items)
            selectedSort = result.sorts.selected
            applyReviews(result.reviews, selectedSort, true, ReviewsFiltersBlock(result.filters, selection), false)
            val reviewFilters = profile.badges.map { it.type.apiValue }
            val hasPhone = !profile.phone.isNullOrEmpty()
            analyticsTracker.track(
                ClickhouseEvent.PrepReviewsServiceTagChosenEvent(
                    profileArgs.profileId.orEmpty(),
                    profile.onlineStatus?.name.orEmpty(),
                    profile.reviewCount,
                    reviewFilters,
                    hasPhone,
                    profileArgs.orderId.orEmpty(),
                    selectedSort.analyticsValue(),
                    selectedSortId
                )
            )
        }
    }

    fun showOrderInfo() {
        val info = ProfileOrderInfo(
            profile.id,
            profile.avatarLink,
            profile.shortName,
            profile.gender,
            profileArgs.orderSource,
            profileArgs.isFreeProfi
        )
        router.showOrderInfo(info, profileArgs.advertId, profileArgs.subjectId)
    }

    /**
     * Adds the order id, the service id and the order source to every error report built by
     * handleError.
     */
    override val errorData: (ErrorData) -> Unit
        get() = { data ->
            data.orderId = profileArgs.orderId?.toLong()
            data.serviceId = profileArgs.subjectId?.toIntOrNull()
            data.params["source"] = profileArgs.orderSource.name
        }

    val errorReporter: ErrorLogger
        get() = errorLogger

    override fun getScreenName(): String = "Profile"

    /** Logs [error], shown in [errorView], with this screen's values; the kind of error it is. */
    private fun handleError(error: Throwable, errorView: ErrorView): ErrorType =
        ErrorHandler { errorLogger.log(it) }.report(error, errorView, getScreenName(), errorData)

    /**
     * Title, retry, dialog and back callbacks from other interfaces reuse the handlers above.
     */
    override fun onLexicalFormChanged() = updateTitle()

    override fun onRetry() = onRetryClicked()

    override fun onMessage(resultKey: String, result: DialogResult) = onDialogActionClicked(resultKey, result)

    override fun onBackPressed() = router.close()

    /** The review sheet's action: the client calls [phoneNumber]. */
    fun chooseReviewAction(phoneNumber: String, dialog: DialogInterface) {
        // The sheet is dismissed first. If calling is not possible, the callback shows the
        // calls-not-available toast.
        dialog.dismiss()
        router.callPhone(phoneNumber) {
            view.viewActions { showToast(resources.getString(R.string.navigation_drawer_calls_not_available)) }
        }
    }
}
