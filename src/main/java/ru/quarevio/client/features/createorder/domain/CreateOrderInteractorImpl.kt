/*
 * Drives order creation for the client: it opens a seamless wizard session over GraphQL, attaches
 * profiles, counts matching profiles and, once the server has an order, loads it through
 * OrdersRepository and writes its token, session id and user id into UserSession. Server calls go
 * through CommandExecutor. Replies with null data or any errors become
 * UnsuccessfulResponseResultException. initSeamless raises the FeatureFlags loading flag, and in
 * this class only saveCreatedOrder and resetLoadingState lower it, so one of them has to follow.
 * Repository callbacks are turned into suspend results with suspendCancellableCoroutine, drafts
 * live in DraftCache, and file upload goes to the injected FileUploader.
 */
package ru.quarevio.client.features.createorder.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.AnalyticsEvent
import ru.quarevio.CommandExecutor
import ru.quarevio.DataSource
import ru.quarevio.EventBus
import ru.quarevio.FeatureFlags
import ru.quarevio.FileUploader
import ru.quarevio.LoadResult
import ru.quarevio.Order
import ru.quarevio.KeyValueStorage
import ru.quarevio.SeamlessSession
import ru.quarevio.SessionProvider
import ru.quarevio.UserEvents
import ru.quarevio.UserSession
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.CreateOrderInteractor
import ru.quarevio.DraftCache
import ru.quarevio.client.features.createorder.domain.commands.AddCartToOrderGraphQlCommand
import ru.quarevio.client.features.createorder.domain.commands.CheckSummaryGraphQlCommand
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.commands.InitSeamlessGraphQlCommand
import ru.quarevio.client.repositories.profiles.remote.commands.ProfileListingCountCommand
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.user.data.UserAuthType
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.usecases.loginbytoken.LoginByTokenUseCase
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * Implements CreateOrderInteractor and, through Kotlin class delegation, answers every
 * FileUploader member by forwarding it to delegate, except uploadFilesByPath, which is overridden
 * below.
 */
class CreateOrderInteractorImpl(
    private val loadingState: FeatureFlags,
    private val sessionStorage: UserSession,
    private val ordersRepository: OrdersRepository,
    private val pushSenderAddTagUseCase: PushSenderAddTagUseCase,
    private val eventTracker: EventBus,
    private val preferences: KeyValueStorage,
    private val tokenProvider: SessionProvider,
    private val loginByTokenUseCase: LoginByTokenUseCase,
    private val delegate: FileUploader,
    private val commandExecutor: CommandExecutor,
    private val draftCache: DraftCache,
    private val userIdTracker: AnalyticsUserIdTracker,
) : CreateOrderInteractor, FileUploader by delegate {

    override suspend fun initSeamless(
        serviceId: Int?,
        searchTerm: String?,
        profileIds: String?,
        isFreeProfi: Boolean,
        forceNew: Boolean,
        isSnowWhiteOrder: Boolean,
    ): SeamlessSession {
        // The flag is raised before the request and is not lowered in this method, not even when
        // the exception below is thrown.
        loadingState.setLoading(true)
        // Read once, so the value sent to the server is the same one returned in the
        // SeamlessSession.
        val gityId = tokenProvider.getGityId()
        val result = commandExecutor.execute(
            InitSeamlessGraphQlCommand(
                serviceId = serviceId,
                isFreeProfi = isFreeProfi,
                searchTerm = searchTerm,
                isSnowWhiteOrder = isSnowWhiteOrder,
                profileIds = profileIds,
                appsflyerId = sessionStorage.appsflyerId,
                advertisingId = sessionStorage.advertisingId(),
                forceNew = forceNew,
                gityId = gityId,
            )
        )
        // Any GraphQL error rejects the reply even when data is present. The message carries the
        // result code, data and errors, and the raw result travels with the exception.
        if (result.data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.result.code} is unsuccessful: " +
                    "data = ${result.data}, errors = ${result.errors}",
                result.result,
            )
        }
        // After the null check, data is smart-cast to non-null, so both wizard fields are read
        // directly.
        return SeamlessSession(
            fieldId = result.data.wizardDescriptor,
            isSummary = result.data.isWizardSessionProfiX,
            gityId = gityId,
        )
    }

    override suspend fun saveOrderToCache(orderId: Long, wizardSessionId: String?) {
        // The wizard session id becomes the auth token only when no token exists yet, so an
        // existing login is not replaced. A null wizardSessionId leaves the token as it is.
        return suspendCancellableCoroutine { cont ->
            if (!sessionStorage.hasToken() && wizardSessionId != null) {
                sessionStorage.setToken(wizardSessionId)
            }
            // The caller resumes on the first result whether it loaded or not. A failure is
            // swallowed here, and only a Success is written back into the repository.
            ordersRepository.subscribeTo(DataSource.Order(id = orderId.toString())) { orderResult ->
                if (orderResult is LoadResult.Success) {
                    ordersRepository.update(DataSource.OrderData(orderResult.data.order))
                }
                cont.resume(Unit)
            }
        }
    }

    override suspend fun addProfileToOrder(profileId: String, orderId: Long) {
        commandExecutor.execute(
            AddCartToOrderGraphQlCommand(
                orderId = orderId,
                profileId = profileId,
            )
        ).also {
            // Besides null data and errors, a data.result of false also counts as failure. On
            // success nothing is returned.
            if (it.data == null || !it.data.result || it.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${it.result.code} is unsuccessful: " +
                        "data = ${it.data}, errors = ${it.errors}",
                    it.result,
                )
            }
        }
    }

    /**
     * Unlike saveOrderToCache, a Failure resumes the caller with its error. A Success makes the
     * loaded order the current session state.
     */
    override suspend fun saveCreatedOrder(orderId: Long, wizardSessionId: String?): Order {
        return suspendCancellableCoroutine { cont ->
            if (!sessionStorage.hasToken() && wizardSessionId != null) {
                sessionStorage.setToken(wizardSessionId)
            }
            ordersRepository.subscribeTo(DataSource.Order(id = orderId.toString())) { orderResult ->
                if (orderResult is LoadResult.Failure) {
                    cont.resumeWithException(orderResult.error)
                }
                if (orderResult is LoadResult.Success) {
                    val order: Order = orderResult.data.order
                    order.userId?.also {
                        // A non-numeric id or one outside Int range is only logged, and userId
                        // keeps its previous value.
                        try {
                            sessionStorage.userId = it.toInt()
                        } catch (ex: NumberFormatException) {
                            sessionStorage.logger.error(ex)
                        }
                    }
                    // The order's own token replaces whatever token is set, including a wizard
                    // session id stored just above.
                    sessionStorage.setToken(order.token)
                    sessionStorage.userStore.put(UserEvents.SessionIdKey, order.sessionId)
                    sessionStorage.lastOrderToken = order.token
                    // The order id is recorded before the loading flag is lowered and clear()
                    // runs, ending the loading state that initSeamless opened.
                    loadingState.setOrderId(order.id)
                    loadingState.setLoading(false)
                    loadingState.clear()
                    pushSenderAddTagUseCase.execute(AnalyticsEvent.OrderIdEvent(order.id))
                    eventTracker.post(
                        ru.quarevio.AnalyticsEvent2.OrderCreated
                    )
                    // The repository is reset, reseeded with only this order, and then its cache
                    // is cleared.
                    ordersRepository.reset()
                    ordersRepository.update(DataSource.OrderData(order))
                    ordersRepository.clearCache()
                    // Appends the new id to the stored set. For example, stored {5, 7} plus order
                    // 9 gives {5, 7, 9}, and an id already present leaves the set unchanged.
                    ordersRepository.storeSelectedIds(
                        ordersRepository.getStoredIds().toMutableSet().apply {
                            add(order.id)
                        }
                    )
                    cont.resume(order)
                }
            }
        }
    }

    /**
     * True when either of the two preference keys reads true.
     */
    override fun isPaywallEnabled() =
        preferences.getBoolean("preset_paywall") || preferences.getBoolean("preset_paywall_landing")

    override suspend fun loadProfilesCount(
        wizardSessionId: String?,
        geoCityId: String?,
        pserviceId: Int?,
        projectId: String?
    ): Int? {
        val result = commandExecutor.execute(
            ProfileListingCountCommand(
                pageType = PxfPageType.ORDER_UK,
                wizardSessionId = wizardSessionId,
                geoCityId = geoCityId,
                pserviceId = pserviceId,
                projectId = projectId,
            )
        )
        // Because null data is rejected, the nullable Int? this method returns is never null when
        // it returns normally.
        if (result.data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.result.code} is unsuccessful: " +
                    "data = ${result.data}, errors = ${result.errors}",
                result.result,
            )
        }
        return result.data
    }

    /**
     * The service tag is always sent. A profile tag is added only for a non-null profileId.
     */
    override fun updatePushTags(serviceId: Int, profileId: String?) {
        pushSenderAddTagUseCase.execute(AnalyticsEvent.ServiceIdEvent(serviceId))
        profileId?.let {
            pushSenderAddTagUseCase.execute(AnalyticsEvent.ProfileIdEvent(it))
        }
    }

    /**
     * Logs in with token and makes the result the current user. If login yields null, the method
     * restores the previous user, or failing that the previous token, or otherwise removes the
     * temporary token.
     */
    override suspend fun updateUser(token: String?) {
        // Both snapshots are taken before login runs, so the fallback branches see the state from
        // before the call.
        val oldUser = sessionStorage.user?.copy()
        val oldToken = sessionStorage.getToken()
        val newUser = loginByTokenUseCase.login(token)
        if (newUser != null) {
            // UK пользователи
            val user = newUser.copy(authType = UserAuthType.UK)
            val existingUser = sessionStorage.user
            // False when no user is stored or the stored id differs. Only then is the repository
            // told to update DataSource.Session.
            val isOld = existingUser?.id == user.id

            // The user is written both to the session and to the user store, and any pending user
            // is dropped.
            sessionStorage.user = user
            sessionStorage.userStore.put(UserEvents.UserKey, user)
            sessionStorage.pendingUser = null

            try {
                // Parsed with the same rule as in saveCreatedOrder: a bad id is logged and userId
                // keeps its old value.
                sessionStorage.userId = user.id.toInt()
            } catch (ex: NumberFormatException) {
                sessionStorage.logger.error(ex)
            }

            if (!isOld) {
                ordersRepository.update(DataSource.Session)
            }
            // Runs for every successful login, whether or not the user changed, before the session
            // refresh.
            userIdTracker.track(user.id)
            sessionStorage.refresh()
        } else {
            if (oldUser != null) {
                // сохраняем пользователя
                val existingUser = sessionStorage.user
                val isOld = existingUser?.id == oldUser.id
                // The snapshot copied before login is written back, so the session ends up holding
                // the same user it held before the call.
                sessionStorage.user = oldUser
                sessionStorage.userStore.put(UserEvents.UserKey, oldUser)
                sessionStorage.pendingUser = null

                try {
                    sessionStorage.userId = oldUser.id.toInt()
                } catch (ex: NumberFormatException) {
                    sessionStorage.logger.error(ex)
                }
                if (!isOld) {
                }
                userIdTracker.track(oldUser.id)
            } else if (oldToken != null) {
                sessionStorage.setToken(oldToken)
            } else {
                // сбрасываем токен
                sessionStorage.cachedToken = null
                // Clears the in-memory token and removes the temporary token key from the user
                // store's SharedPreferences. apply() commits that removal asynchronously.
                val prefs = sessionStorage.userStore.sharedPreferences
                val edit = prefs.edit()
                edit.remove("pref_temp_token")
                edit.apply()
            }
        }
    }

    /**
     * Ends a loading state without recording an order id, in the reverse order of
     * saveCreatedOrder: clear() runs first and the flag is lowered after it.
     */
    override fun resetLoadingState() {
        loadingState.clear()
        loadingState.setLoading(false)
    }

    /**
     * Null data and a null flag both yield false. Unlike the other commands, errors are not
     * checked here.
     */
    override suspend fun checkIsSummary(sessionId: String?): Boolean =
        commandExecutor.execute(CheckSummaryGraphQlCommand(sessionId)).data?.isSessionProfiXTest ?: false

    override fun trackPushEvent(profileId: String) {
        pushSenderAddTagUseCase.execute(AnalyticsEvent.PushEvent(profileId))
    }

    /**
     * Returns the text last saved under key, or null when nothing is stored.
     */
    override fun getCachedDraft(key: String): String? = draftCache[key]

    // The second argument is deliberately not forwarded to the delegate.
    override fun uploadFilesByPath(id: Long, key: String?, files: Map<String, FileType>): String =
        delegate.uploadFilesByPath(id, null, files)

    /**
     * Passed straight to the repository, so its null case is the repository's.
     */
    override suspend fun loadOrderId(value: Int): Long? = ordersRepository.loadOrderId(value)

    override fun saveDraft(value: String, key: String) {
        // A second save under the same key replaces the earlier draft.
        draftCache[key] = value
    }

    override fun clearDrafts() {
        // Drops every draft at once, whatever its key.
        draftCache.clear()
    }
}
