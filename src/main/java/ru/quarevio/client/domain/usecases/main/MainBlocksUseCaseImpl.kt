/*
 * Builds the main-screen block list and publishes it as a StateFlow. A GraphQL query fetches
 * blocks, saveMainBlocks stores each block type in its own repository or cache, and
 * updateMainBlocksInternal then rebuilds the screen state only from those local stores.
 * loadMainBlocks runs the whole sequence: it publishes the cached view, queries the server, saves
 * the answer and publishes again. The isUpdating flag keeps network loads from overlapping and
 * makes cache-only refreshes give way while a load runs. On a failed load, the state becomes a
 * failure only if nothing has been shown yet; otherwise the error is reported and the cached view
 * is refreshed.
 */
package ru.quarevio.client.domain.usecases.main

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.quarevio.CacheEvent
import ru.quarevio.CachedBlockIds
import ru.quarevio.CommandExecutor
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggles
import ru.quarevio.LoadResult
import ru.quarevio.LoadingController
import ru.quarevio.MainBlocksLoadState
import ru.quarevio.MainBlock
import ru.quarevio.MainBlocksCache
import ru.quarevio.MainBlocksResult
import ru.quarevio.MainDataSource
import ru.quarevio.NotificationsQuery as NotificationsLoadRequest
import ru.quarevio.PermissionChecker
import ru.quarevio.PreferenceKeys
import ru.quarevio.KeyValueStorage as PreferenceStore
import ru.quarevio.RecommendationsQuery as RecommendationsLoadRequest
import ru.quarevio.CityUpdateRequest
import ru.quarevio.CityStorage
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage
import ru.quarevio.client.networking.commands.graphql.MainBlocksQuery
import ru.quarevio.client.objects.mainblocks.MainBlockType
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repository.notifications.NotificationsRepository
import ru.quarevio.client.repository.recommendations.RecommendationsRepository
import ru.quarevio.client.repository.rubricator.RubricatorRepository
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Implements LoadingController. Every data source is injected, and each instance owns its own
 * coroutine scope and state.
 */
internal class MainBlocksUseCaseImpl(
    private val session: UserSession,
    private val orders: OrdersRepository,
    private val rubricator: RubricatorRepository,
    private val notifications: NotificationsRepository,
    private val recommendations: RecommendationsRepository,
    private val profileStore: MainDataSource,
    private val mainBlocksCache: MainBlocksCache,
    private val settings: SettingsStore,
    private val permissions: PermissionChecker,
    private val preferences: PreferenceStore,
    private val currentUser: CityStorage,
    private val graphqlExecutor: CommandExecutor,
    private val errorReporter: ErrorReporter,
    private val presetRecommendationStorage: PresetRecommendationStorage,
    private val featureToggles: FeatureToggles,
) : LoadingController {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later loads can
     * still start on it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Starts as Idle, and reset returns it to Idle. The exception handler in loadMainBlocks uses
     * Idle to choose between publishing a failure and falling back to the cache.
     */
    private val state = MutableStateFlow<MainBlocksLoadState>(
        MainBlocksLoadState.MainBlocksIdle,
    )
    /**
     * Set at the start of loadMainBlocks and cleared at the end of its coroutine or in its
     * exception handler. While it is set, new loads and cache refreshes return early, and a cache
     * run that is already going drops its result.
     */
    private val isUpdating = AtomicBoolean(false)

    private suspend fun executeMainCommand(
        blocks: List<MainBlockType>,
        hiddenBlocks: List<MainBlockType>,
    ): MainBlocksResult {
        // The city id is null when no city is stored. An empty blocks list is sent when
        // loadMainBlocks is called with all = true.
        val command = MainBlocksQuery(
            blocks,
            currentUser.getCity()?.id,
            hiddenBlocks,
        )
        val response = graphqlExecutor.execute(command)
        // Any GraphQL error counts as failure, even when data came back. The exception reaches the
        // handler in loadMainBlocks.
        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.apiMethod} is unsuccessful: " +
                    "data = ${response.data}, errors = ${response.errors}",
                response.requestInfo,
            )
        }
        return response.data
    }

    /**
     * Rubricator and recommendation items are saved as one group each, and only if at least one
     * exists. For example, two RubricatorBlocks and a BalanceBlock give one rubricator Save
     * request holding both, plus a balance save of isVisible.
     */
    private suspend fun saveMainBlocks(main: List<MainBlock<*>>) {
        val rubricatorItems = main.filterIsInstance<MainBlock.RubricatorBlock>()
        if (rubricatorItems.isNotEmpty()) {
            rubricator.loadRubricatorData(CityUpdateRequest.Save(rubricatorItems))
        }

        val recommendationItems = main.filterIsInstance<MainBlock.RecommendationItem>()
        if (recommendationItems.isNotEmpty()) {
            recommendations.load(RecommendationsLoadRequest.Replace(recommendationItems))
        }

        main.forEach {
            when (it) {
                is MainBlock.BalanceBlock -> mainBlocksCache.saveBalance(it.isVisible)
                is MainBlock.ContactsBlock -> {
                    // Only the title, order ids as Long and hasHistory are cached here. The orders
                    // themselves go to the orders repository, so updateMainBlocksInternal can
                    // rebuild the block by id.
                    val cached = CachedBlockIds(
                        sectionName = it.title,
                        first = it.orders.map { order ->
                            order.id.toLong()
                        },
                        uiSettings = it.hasHistory,
                    )
                    mainBlocksCache.saveContactsBlock(cached)
                    orders.saveOrders(it.orders)
                }
                is MainBlock.FriendsRecommendationsBlock -> recommendations.storeRecommendations(it)
                is MainBlock.MainBlockEntry -> {
                    recommendations.updateRecommendation(it)
                    // Stores the preset items so that loadPresetRecommendations can find them
                    // later by presetId.
                    presetRecommendationStorage.saveRecommendations(it.items)
                }
                is MainBlock.NotificationItem -> notifications.load(NotificationsLoadRequest.Save(it))
                is MainBlock.ProfileBlock -> profileStore.saveSession(it)
                else -> Unit
            }
        }
    }

    /**
     * fromCache is true only when called from updateMainBlocksFromCache. showViewed is copied into
     * the published state.
     */
    private suspend fun updateMainBlocksInternal(
        fromCache: Boolean,
        showViewed: Boolean,
    ) {
        // This one strategy value goes into all three callback-based loads below.
        val updateStrategy = UpdateStrategy.NEVER
        // Block types come from the first element of each cached strategy pair, with duplicates
        // removed and order kept. With no cached layout, the method returns and the state is not
        // touched.
        val localIds = mainBlocksCache.getBlocks()?.blockStrategies?.map { it.first }?.distinct().orEmpty()
        if (localIds.isEmpty()) return

        // Each type gives a list of blocks, or null to leave it out. The lists are flattened in
        // type order when the state is built.
        val loadedBlocks = localIds.mapNotNull {
            when (it) {
                MainBlockType.BALANCE -> listOf(MainBlock.BalanceBlock(mainBlocksCache.getBalance()))
                MainBlockType.ACTIVE_ORDERS -> {
                    // No cached contacts block means no block. An empty id list skips the orders
                    // lookup and gives a block with no orders.
                    val cachedBlockIds = mainBlocksCache.getContactsBlock()
                    cachedBlockIds?.let { block ->
                        listOf(
                            MainBlock.ContactsBlock(
                                title = block.sectionName,
                                orders = if (block.first.isNotEmpty()) {
                                    orders.getOrders(block.first)
                                } else {
                                    emptyList()
                                },
                                hasHistory = block.uiSettings,
                            ),
                        )
                    }
                }
                MainBlockType.FRIENDS_RECOMMENDATIONS -> {
                    loadFriendsRecommendations()
                }
                // Bridges a callback load into this coroutine. Every branch resumes once. Failures
                // and other results are reported and resume with null, so only this block is
                // dropped and the rest of the update continues.
                MainBlockType.NOTIFICATION -> suspendCoroutine<List<MainBlock.NotificationItem>?> {
                    notifications.load(NotificationsLoadRequest.Load(updateStrategy)) { result ->
                        when (result) {
                            is LoadResult.Success -> it.resume(listOf(withContactsRequest(result.value)))
                            is LoadResult.Failure -> {
                                errorReporter.report(result.error)
                                it.resume(null)
                            }
                            else -> {
                                errorReporter.report(IllegalStateException("Not found notifications in cache"))
                                it.resume(null)
                            }
                        }
                    }
                }
                // Session blocks are read straight from the profile store.
                MainBlockType.WIZARD_SESSIONS -> profileStore.getAllSessions()
                MainBlockType.RECOMMENDATIONS -> suspendCoroutine<List<MainBlock.RecommendationItem>?> {
                    recommendations.load(RecommendationsLoadRequest.Load(updateStrategy)) { result ->
                        when (result) {
                            is LoadResult.Success -> it.resume(result.value)
                            is LoadResult.Failure -> {
                                errorReporter.report(result.error)
                                it.resume(null)
                            }
                            else -> {
                                errorReporter.report(IllegalStateException("Not found recommendations in cache"))
                                it.resume(null)
                            }
                        }
                    }
                }
                MainBlockType.RUBRICATOR -> suspendCoroutine<List<MainBlock.RubricatorBlock>?> {
                    rubricator.loadRubricatorData(CityUpdateRequest.RubricatorLoadRequest(updateStrategy)) { result ->
                        when (result) {
                            is LoadResult.Success -> it.resume(result.value)
                            is LoadResult.Failure -> {
                                errorReporter.report(result.error)
                                it.resume(null)
                            }
                            else -> {
                                errorReporter.report(IllegalStateException("Not found rubricator in cache"))
                                it.resume(null)
                            }
                        }
                    }
                }
                MainBlockType.PRESET_RECOMMENDATIONS -> {
                    loadPresetRecommendations()
                }
                else -> null
            }
        }

        // The flag is the negation of the stored preference.
        val oldAppEnabled = !preferences.getBoolean("force_return_to_old_app")
        val state = MainBlocksLoadState.MainBlocksLoaded(
            blocks = loadedBlocks.flatten(),
            hasActiveOrders = orders.hasActiveOrders(),
            hideProfileId = settings[PreferenceKeys.HideProfileId],
            currentUserId = session.userId,
            showViewed = showViewed,
            hasCompletedOrders = orders.hasOrders(),
            oldAppEnabled = oldAppEnabled,
        )
        // Checked after all blocks are built: if a network load began during a cache-only run,
        // that run's result is dropped so it cannot overwrite the load's state. Calls from
        // loadMainBlocks pass false and always publish.
        if (fromCache && isUpdating.get()) return
        this.state.value = state
    }

    /**
     * Does nothing while a network load is running.
     */
    override fun updateMainBlocksFromCache() {
        if (isUpdating.get()) return
        scope.launch {
            updateMainBlocksInternal(true, false)
        }
    }

    /** The notifications with the contacts request after them, dismissed once the user declined the contacts. */
    private fun withContactsRequest(block: MainBlock.NotificationItem) = MainBlock.NotificationItem(
        block.title,
        block.events + CacheEvent.ContactsRequest(isDismissed = settings[PreferenceKeys.ContactsSyncEnabled] == false),
        block.showNotificationsSettingsPopup,
    )

    /**
     * A missing ContactsSyncEnabled setting counts as off. The READ_CONTACTS permission must also
     * be granted.
     */
    fun hasContactsAccess(): Boolean =
        settings[PreferenceKeys.ContactsSyncEnabled] == true && permissions.isGranted("android.permission.READ_CONTACTS")

    /**
     * Null drops the block. When the feature preference is off, this returns null. Without
     * contacts access, it returns one empty block, but only if ShowFriendsWithoutContacts is true.
     */
    suspend fun loadFriendsRecommendations(): List<MainBlock.FriendsRecommendationsBlock>? {
        if (!preferences.getBoolean("friends_recommendations")) return null
        if (!hasContactsAccess()) {
            return if (settings[PreferenceKeys.ShowFriendsWithoutContacts] == true) {
                listOf(MainBlock.FriendsRecommendationsBlock(null, emptyList()))
            } else {
                null
            }
        }
        // Missing cached recommendations are treated as an empty block.
        val cache = recommendations.getRecommendations() ?: MainBlock.FriendsRecommendationsBlock(null, emptyList())
        // An empty block is shown only until recommendations have been shown once
        if (cache.items.isEmpty() && settings[PreferenceKeys.FriendsRecommendationsShown] == true) return null
        // Marks the block as shown. For example, the first call with no items returns the empty
        // block and sets this flag, and the next call with no items returns null.
        settings[PreferenceKeys.FriendsRecommendationsShown] = true
        return listOf(cache)
    }

    /**
     * Builds one entry from the cached title and the stored recommendation for each presetId. Ids
     * with no stored recommendation are dropped, and no cache gives null.
     */
    suspend fun loadPresetRecommendations(): List<MainBlock.MainBlockEntry>? {
        val blocks = recommendations.getCache()
        return blocks?.let {
            listOf(MainBlock.MainBlockEntry(it.title, it.items.mapNotNull { preset ->
                presetRecommendationStorage.getRecommendation(preset.presetId)
            }))
        }
    }

    override fun loadMainBlocks(all: Boolean) {
        // Skips the call while another load is in progress.
        if (isUpdating.get()) return
        isUpdating.set(true)
        val handler = CoroutineExceptionHandler { _, throwable ->
            isUpdating.set(false)
            // A failure state is published only when no blocks were ever shown. Otherwise the
            // shown blocks stay, the error is reported and a cache refresh runs; it is not skipped
            // because isUpdating was cleared just above.
            if (state.value == MainBlocksLoadState.MainBlocksIdle || state.value is MainBlocksLoadState.MainBlocksFailure) {
                state.value = MainBlocksLoadState.MainBlocksFailure(throwable)
            } else {
                errorReporter.report(throwable)
                updateMainBlocksFromCache()
            }
        }
        scope.launch(handler) {
            // Publishes the cached view before the network call, with showViewed false.
            updateMainBlocksInternal(false, false)
            val hiddenBlocks = buildList {
                // GO_TO_PROFI_X is always sent as hidden while the feature toggle is off.
                if (!featureToggles.isProfiXEnabled()) {
                    add(MainBlockType.GO_TO_PROFI_X)
                }
            }
            // A full load requests an empty type list and later saves the returned layout. A
            // partial load requests only the cached types marked FORCE or SILENT.
            val (blocks, finalHiddenBlocks) = if (all) {
                emptyList<MainBlockType>() to hiddenBlocks
            } else {
                val localIds = mainBlocksCache.getBlocks()
                    ?.blockStrategies
                    ?.filter {
                        it.second == UpdateStrategy.FORCE ||
                            it.second == UpdateStrategy.SILENT
                    }
                    ?.map { it.first }
                    ?.distinct()
                    .orEmpty()
                localIds to run {
                    val featureEnabled = preferences.getBoolean("friends_recommendations")
                    // Friends recommendations are also hidden unless the preference is on and the
                    // user has contacts access or ShowFriendsWithoutContacts is set. For example,
                    // with the preference off and ProfiX off, the hidden list is
                    // FRIENDS_RECOMMENDATIONS followed by GO_TO_PROFI_X.
                    val hasAccess = hasContactsAccess() || settings[PreferenceKeys.ShowFriendsWithoutContacts] == true
                    if (featureEnabled && hasAccess) {
                        hiddenBlocks
                    } else {
                        listOf(listOf(MainBlockType.FRIENDS_RECOMMENDATIONS), hiddenBlocks).flatten()
                    }
                }
            }
            val response = executeMainCommand(blocks, finalHiddenBlocks)
            // Only a full load replaces the cached block layout; partial loads keep the existing
            // layout.
            if (all) {
                mainBlocksCache.saveBlocks(response.cache)
            }
            saveMainBlocks(response.blocks)
            // Publishes again from the freshly saved local stores, now with showViewed true. The
            // flag is cleared only after this, so cache refreshes asked for during the load are
            // skipped until then.
            updateMainBlocksInternal(false, true)
            isUpdating.set(false)
        }
    }

    override fun getState(): StateFlow<MainBlocksLoadState> = state

    override fun reset() {
        // Going back to Idle means the next failed load publishes a failure instead of falling
        // back to the cache.
        state.value = MainBlocksLoadState.MainBlocksIdle
    }
}
