package ru.quarevio

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.domain.usecases.profile.PerformProfileActionUseCase
import ru.quarevio.client.objects.ProfileReviews
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.chats.repository.remote.commands.GetMessengerChatsCommand
import ru.quarevio.shared.queries.client.profile.ProfileFilteredReviewsWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfileReviewsInitialWarpQuery
import ru.quarevio.shared.queries.client.profile.ProfileReviewsPagingWarpQuery
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * The listing's profiles from the profiles store, and its order's live updates from the chat
 * socket: a subscription joins the order's chats and hands their events to the listener. The
 * profile screen's data: the profile, its actions and reviews from the backend, the order's chats
 * and their live updates while the screen is connected to it, and the client's marks on profiles
 * (viewed, opened rows, the tooltip) in [preferences]; a hidden profile joins the store's excluded
 * ones.
 */
class ProfileRepositoryImpl(
    private val profiles: ListingRemoteSource,
    private val chats: OrderChatsRepository,
    private val session: UserSession,
    private val executor: CommandExecutor,
    private val cities: CityStorage,
    private val preferences: SharedPreferences,
) : ProfileRepository, ListingRemoteSource by profiles {

    private val performProfileAction = PerformProfileActionUseCase(chats, executor)

    override suspend fun loadProfileListing(orderId: String, receiveParams: OrderIdentifiers) =
        profiles.loadProfiles(PxfPageType.ORDER_CREATED, "", receiveParams.copy(orderId = orderId), 1, ListingSort.DEFAULT, 0, false)

    override fun subscribeToOrderUpdates(orderId: String, listener: ChatSocketListener, subscriptionToken: String?) {
        chats.addListeners(listener)
        chats.connect(subscriptionToken ?: session.userId ?: session.getUid(), orderId, false)
    }

    override fun unsubscribeFromOrderUpdates(listener: ChatSocketListener) {
        chats.removeListeners(listener)
    }

    override fun onListingOpened(uriId: String?, workTypeId: Int?) {
        profiles.addCachedItem(OPENED_LISTINGS, listOfNotNull(uriId, workTypeId).joinToString(":"))
    }

    private val observers = LinkedHashSet<ProfileActionsObserver>()
    private val adverts = HashMap<String, String?>()
    private var orderChats: List<ru.quarevio.shared.chats.data.models.Chat> = emptyList()
    private var scope: CoroutineScope? = null

    private fun <T> Command<T>.run(): suspend () -> T = { executor.execute(this).data ?: error("${request.requestName}: no data") }

    private val geoCityId: String get() = cities.getCity()?.id.orEmpty()

    /** Remembers the advert the profile was opened from, with its subject. */
    override fun subscribe(advertId: String, subjectId: String?) {
        adverts[advertId] = subjectId
    }

    /** The order's chat list, as the chat socket tells it, goes on to the connected screens. */
    private val orderChatsListener = ChatSocketListener(chat = object : ChatListener {
        override fun onActiveChats(chats: List<ru.quarevio.shared.chats.data.models.Chat>, reset: Boolean) =
            observers.toList().forEach { it.onChatsUpdated(chats, session.hasToken()) }
    })

    /**
     * Loads the order's chats, where the support chat is, while [observer] is connected; the first
     * observer joins the order's chat socket, whose chat updates it then hears.
     */
    override fun connect(orderId: String, observer: ProfileActionsObserver, referrer: String?) {
        val first = observers.isEmpty()
        observers += observer
        if (first) subscribeToOrderUpdates(orderId, orderChatsListener, null)
        val orderNumber = orderId.toLongOrNull() ?: return
        scope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)
        scope?.launch {
            runCatching { GetMessengerChatsCommand(orderNumber).run()() }.onSuccess { orderChats = it }.onFailure(ErrorLogger::log)
        }
    }

    override fun disconnect(observer: ProfileActionsObserver) {
        observers -= observer
        if (observers.isEmpty()) {
            unsubscribeFromOrderUpdates(orderChatsListener)
            scope?.cancel()
            scope = null
            orderChats = emptyList()
        }
    }

    override suspend fun loadProfile(context: ProfileContext, minImageHeight: Int, maxImageHeight: Int): Profile =
        ProfileLoadCommand(context.profileId.orEmpty(), geoCityId, context.orderId, maxImageHeight).run()()

    /** In an order the actions come from the order; outside one they came with the profile. */
    override suspend fun loadActions(profile: Profile, orderId: String?, orderSource: OrderSource): ProfileAction? {
        orderId ?: return profile.actionsProfile
        return ProfileActionsRequest(listOf(profile.id), orderId, ProfileActionsFilter(null, null, null)).run()()[profile.id]
    }

    override suspend fun performAction(action: ActionBehaviour, profileId: String?, orderId: String?, orderSource: OrderSource): ActionResult =
        performProfileAction.performAction(ActionTarget(null, listOf(action)), profileId.orEmpty(), orderId?.toLong())

    override fun saveViewedProfile(profileId: String) {
        val viewed = preferences.getStringSet(KEY_VIEWED, emptySet()).orEmpty() + profileId
        preferences.edit().putStringSet(KEY_VIEWED, viewed).putBoolean(KEY_TOOLTIP, true).apply()
    }

    override fun isTooltipShown(): Boolean = preferences.getBoolean(KEY_TOOLTIP, false)

    override fun getExpandedIds(profileId: String): Set<String> = preferences.getStringSet("expanded_$profileId", emptySet()).orEmpty()

    override suspend fun report(profileId: String?, reviewId: String) {
        ReportReviewCommand(profileId.orEmpty(), reviewId).run()()
    }

    /** The listing leaves the specialist out from now on; the screen that hides closes itself. */
    override fun hide(profileId: String?) {
        profileId ?: return
        profiles.addExcludedProfile(profileId)
    }

    override fun getSupportChatId(orderId: String): String? = orderChats.firstOrNull { it.type == ChatType.ADMIN }?.id

    override fun getSupportPhone() = cities.getPhone()

    override suspend fun loadInitialReviews(context: ProfileContext, sort: ProfileReviewsSort): ProfileReviewsBlock =
        ProfileReviewsCommand(ProfileReviewsInitialWarpQuery.query) {
            putString("id", context.profileId)
            putNumber("reviewsCount", ProfileReviews.ITEMS_PER_PAGE)
            putSort(sort)
            putString("pageType", PxfPageType.OTHER.getApiValue())
            putString("geoCityId", geoCityId)
        }.run()()

    override suspend fun loadReviews(context: ProfileContext, filterId: Int?, sort: ProfileReviewsSort, cursor: ProfileReviews.PageCursor): ProfileReviewsPage {
        val block = ProfileReviewsCommand(ProfileReviewsPagingWarpQuery.query) {
            putString("id", context.profileId)
            putString("reviewsAfter", cursor.after)
            putNumber("reviewsCount", cursor.count)
            putSort(sort)
            putFilter(filterId)
            putString("geoCityId", geoCityId)
        }.run()()
        return ProfileReviewsPage(block.reviews, block.sorts.items.firstOrNull { it.id == sort.id } ?: sort)
    }

    override suspend fun loadFilteredReviews(context: ProfileContext, filterId: Int?, sort: ProfileReviewsSort): ProfileReviewsBlock =
        ProfileReviewsCommand(ProfileFilteredReviewsWarpQuery.query) {
            putString("id", context.profileId)
            putNumber("reviewsCount", ProfileReviews.ITEMS_PER_PAGE)
            putSort(sort)
            putFilter(filterId)
            putString("geoCityId", geoCityId)
        }.run()()

    /** Remembers which action added the specialist to the order, for the order's later screens. */
    override suspend fun trackAddPrepToOrder(profileId: String, behaviour: ActionBehaviour?) {
        behaviour ?: return
        preferences.edit().putString("added_by_$profileId", behaviour.type.name).apply()
    }

    override suspend fun loadPhotos(profileId: String): List<ImageLink> =
        ProfileLoadCommand(profileId, geoCityId, null, 0).run()().files.orEmpty()

    private fun RequestParamsBuilder.putSort(sort: ProfileReviewsSort) = putObject("sort") {
        putString("by", sort.field)
        putString("order", sort.order)
    }

    private fun RequestParamsBuilder.putFilter(filterId: Int?) = putObject("reviewsFilterOptions") {
        putString("type", "BY_SERVICE")
        putNumber("serviceFilter", filterId)
    }

    private companion object {
        const val OPENED_LISTINGS = "opened_listings"
        const val KEY_VIEWED = "viewed_profiles"
        const val KEY_TOOLTIP = "experience_tooltip_shown"
    }
}
