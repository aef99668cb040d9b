/*
 * Backs the main screen's use case by forwarding each call to an injected collaborator: the
 * loading controller, settings store, repositories, deep-link navigator, request executor and
 * session storage. Members it does not override come from its delegated loading controller, server
 * time provider and session controller. The stored user in userStorage is shared state: profile
 * loading overwrites it, and requests and deep links read its tokens. Many local changes, such as
 * a dismissed notification or a deleted abandoned session, end by asking the loading controller to
 * rebuild the main blocks from cache.
 */
package ru.quarevio.client.modules.main.domain

import ru.quarevio.MainDataSource as AbandonOrderDataSource
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.LoadResult
import ru.quarevio.RecommendationsQuery
import ru.quarevio.DeeplinkRecommendation
import ru.quarevio.ServiceRecommendation
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.ApiResult
import ru.quarevio.SocketClient as ConnectionManager
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import ru.quarevio.DeepLinkScreen
import ru.quarevio.FriendRecommendation
import ru.quarevio.MainBlocksLoadState as MainScreenState
import ru.quarevio.MainBlock
import ru.quarevio.LoadingController as MainStateHolder
import ru.quarevio.MainUseCase
import ru.quarevio.NotificationsCountUseCase
import ru.quarevio.Order
import ru.quarevio.OrdersUpdateReason
import ru.quarevio.PreferenceKeys
import ru.quarevio.SettingsStore as PreferencesStore
import ru.quarevio.PresetRecommendation
import ru.quarevio.PushTag
import ru.quarevio.Recommendation
import ru.quarevio.CommandExecutor as RequestExecutor
import ru.quarevio.DeepLinkNavigator
import ru.quarevio.ServerTimeProvider
import ru.quarevio.SessionController
import ru.quarevio.Credential
import ru.quarevio.UserProvider
import ru.quarevio.UserSession as UserStorage
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.user.commands.GetUserAccountInfoCommand as GetUserCommand
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repository.notifications.NotificationsRepository
import ru.quarevio.client.repository.recommendations.RecommendationsRepository
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class MainInteractor(
    private val loadingController: MainStateHolder,
    private val dataSource: AbandonOrderDataSource,
    private val notificationsRepository: NotificationsRepository,
    private val recommendationsRepository: RecommendationsRepository,
    private val settingsStore: PreferencesStore,
    private val navigator: DeepLinkNavigator,
    private val timeSource: ServerTimeProvider,
    private val sessionController: SessionController,
    private val pushSenderAddTagUseCase: PushSenderAddTagUseCase,
    private val userProvider: UserProvider,
    private val ordersRepository: OrdersRepository,
    private val userStorage: UserStorage,
    private val requestExecutor: RequestExecutor,
    private val presetRecommendationStorage: PresetRecommendationStorage,
    val connectionManager: ConnectionManager,
    val analyticsTracker: AnalyticsUserIdTracker,
    private val notificationsCount: NotificationsCountUseCase,
) : MainUseCase,
    MainStateHolder by loadingController,
    ServerTimeProvider by timeSource,
    SessionController by sessionController {

    /**
     * Always returns to the root screen first, even when the action is null or has no orders. Only
     * the first order is opened, with its id and the stored order token, or an empty token when
     * none is stored.
     */
    override fun onDeepLink(action: MainBlock.ContactsBlock?) {
        navigator.backToRoot()
        val order = (action?.orders ?: return)
                .firstOrNull() ?: return
        val screen = DeepLinkScreen(
                hashMapOf(
                        DeepLinkParam.ORDER_ID to order.id,
                        DeepLinkParam.ORDER_TOKEN to (userStorage.orderToken ?: "")
                )
        )
        navigator.navigateTo(screen)
    }

    override fun onStart() {
        connectionManager.disconnect()
    }

    override suspend fun getServerTime(timestamp: Long): Long =
            timeSource.getServerTime(timestamp)

    override fun getProfile() = userProvider.getProfile()

    override fun onNotificationsShown() {
        // Stores the flag first, then asks the loading controller to rebuild the main blocks from
        // its cache.
        settingsStore.put(PreferenceKeys.NotificationsShown, true)
        loadingController.updateMainBlocksFromCache()
    }

    override suspend fun getRecommendations(): MainBlock.FriendsRecommendationsBlock =
            recommendationsRepository.getRecommendations()!!

    /**
     * Needs both provider id and category id to match and takes the first such item. A null
     * repository result fails the !! check, and no match makes first throw NoSuchElementException.
     */
    override suspend fun getFriendRecommendation(
            uid: String,
            id: Int
    ): FriendRecommendation = recommendationsRepository.getRecommendations()!!.items
            .first { it.providerId == uid && it.categoryId == id }

    override suspend fun getRecommendationById(id: String): Recommendation? =
            recommendationBlocks().flatMap { it.items }.firstOrNull {
                // && binds tighter than ||, so each type is compared on its own field: id "abc"
                // matches a service whose code is "abc" or a deeplink item whose URL is "abc".
                it is ServiceRecommendation && it.code == id || it is DeeplinkRecommendation && it.deeplinkURL == id
            }

    /**
     * Picks the first block whose title equals uid; an unknown title or a failed cache load gives
     * an empty list.
     */
    override suspend fun loadFriends(uid: String): List<Recommendation> =
            recommendationBlocks().firstOrNull { it.title == uid }?.items.orEmpty()

    /** The recommendation blocks last loaded, from the repository's cache. */
    private suspend fun recommendationBlocks(): List<MainBlock.RecommendationItem> = suspendCoroutine { continuation ->
        recommendationsRepository.load(RecommendationsQuery.Load(UpdateStrategy.NEVER)) { result ->
            continuation.resume((result as? LoadResult.Success)?.value.orEmpty())
        }
    }

    /**
     * Looks the session up only in the data source; nothing is loaded from the orders repository.
     */
    override suspend fun loadOrderDetails(orderId: String): MainBlock.ProfileBlock? =
            dataSource.findSession(orderId)

    /**
     * Removal is local first, so the block disappears at once, and the server call comes after. A
     * session missing locally returns false without contacting the server.
     */
    override suspend fun deleteAbandonSession(orderId: String): Boolean {
        val session = dataSource.popSession(orderId) ?: return false
        loadingController.updateMainBlocksFromCache()
        // If this fails, the saved copy from popSession is written back and the blocks are rebuilt
        // again, so the screen matches the data source once more.
        val deleted = dataSource.removeSessionRemotely(orderId)
        if (!deleted) {
            // Put the session back when the server refused to delete it
            dataSource.saveSession(session)
            loadingController.updateMainBlocksFromCache()
        }
        return deleted
    }

    override fun markOnboardingShown() {
        settingsStore.put(PreferenceKeys.OnboardingShown, true)
    }

    override fun isSessionActive(): Boolean = sessionController.isSessionActive()

    override fun stopUpdates() {
        // Same reset that setLoading(true) performs.
        loadingController.reset()
    }

    override fun onSubscriptionDisabled() = settingsStore.put(PreferenceKeys.SubscriptionEnabled, false)

    override suspend fun getPromo(id: Long): PresetRecommendation? = presetRecommendationStorage.getRecommendation(id)

    override suspend fun getOrderById(id: Long): ApiResult<Order> = ordersRepository.loadOrder(id)

    /** A new order made from the done one, as my orders repeats it; its id. */
    suspend fun repeatOrder(orderId: Long): Long =
            RepeatOrderUseCaseImpl(ordersRepository, requestExecutor, userStorage).createRepeatOrder(orderId)

    // The idle state is the one the screen shows as loading.
    override fun setLoading(isLoading: Boolean) {
        // setLoading(false) does nothing.
        if (isLoading) loadingController.reset()
    }

    override fun refresh() = loadingController.updateMainBlocksFromCache()

    override suspend fun setActive(isActive: Boolean) = sessionController.setActive(isActive)

    override fun observeState(): StateFlow<MainScreenState> = loadingController.getState()

    /** The app's unread news count, for the menu button's dot. */
    fun observeEvents(): Flow<Int> = notificationsCount.getNotificationsCount()

    override suspend fun getUserAvatarFromServer(): String? {
        // The request carries the stored user's token as a client JWT credential, or an empty
        // token when no user is stored.
        val response = requestExecutor.execute(GetUserCommand(Credential(userStorage.user?.token.orEmpty(), JwtCredentialType.CLIENT), 1))
        // Null data or any error counts as failure. The exception carries the request id, data and
        // errors.
        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                    "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                    response.requestInfo
            )
        }
        // Safe to cast here because the check above has already thrown on null data.
        val profileData = response.data as User
        // The stored token and social binds replace whatever the response held for those fields.
        // Every other field comes from the server.
        val user = profileData.copy(
                token = userStorage.user?.token,
                socialBinds = userStorage.user?.socialBinds.orEmpty()
        )
        // Captured before the overwrite, because the user-change check below compares against it.
        val previousUser = userStorage.user
        userStorage.user = user
        try {
            // If converting the id with toInt throws NumberFormatException, the error is only
            // logged: the new user stays saved, and the order reload and analytics steps still
            // run.
            userStorage.setId(user.id.toInt())
        } catch (e: NumberFormatException) {
            userStorage.errorLogger.handle(e)
        }
        // Orders belong to the user, so reload them when the user has changed
        if (previousUser == null || previousUser.id != user.id) {
            ordersRepository.reloadOrders(OrdersUpdateReason.UserChanged)
        }
        // Runs on every successful profile load, not only when the user changes.
        analyticsTracker.setUserId(user.id)
        // Returns the avatar from the raw response profile, not from the merged copy.
        return profileData.avatarLink
    }

    override fun addPushTag(email: String) {
        // The email is sent as an email push tag.
        pushSenderAddTagUseCase.addTag(PushTag.Email(email))
    }

    override fun getUserToken(): String? = userStorage.user?.avatarLink

    fun onContactsGranted() = settingsStore.put(PreferenceKeys.ContactsSyncEnabled, true)

    fun onContactsDeclined() = settingsStore.put(PreferenceKeys.ContactsSyncEnabled, false)

    fun saveOrdersBlock(block: MainBlock.ContactsBlock?) {
        // A null block is ignored, and only its orders list is saved.
        block?.let { ordersRepository.saveOrders(it.orders) }
    }

    /**
     * Reloads the main blocks with force set to false.
     */
    fun onServiceFeedbackAnswered() = loadingController.loadMainBlocks(false)

    /** Contacts given: the blocks are loaded again, so friends' recommendations come with them. */
    fun syncContacts(force: Boolean) = loadingController.loadMainBlocks(force)
}
