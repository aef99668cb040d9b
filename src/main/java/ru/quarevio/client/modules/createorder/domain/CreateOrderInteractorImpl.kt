/*
 * Implements the order-creation interactor by wrapping callback-based calls to paymentProvider and
 * ordersRepository in suspendCancellableCoroutine. Each continuation goes to a small callback
 * class or lambda that resumes it, and when a subscription is returned, cancelling the coroutine
 * unsubscribes it. Creation is bracketed by app config state: initSeamless sets the creating flag,
 * and saveCreatedOrder or finishOrderCreation clear it and reset the config. A successful creation
 * fans out into session tokens, stored order ids, push tags, a dispatched action, a list refresh
 * and removal of the saved abandoned order.
 */
package ru.quarevio.client.modules.createorder.domain

import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ru.quarevio.AbandonedOrderStorage
import ru.quarevio.AttributionKeys
import ru.quarevio.ConfigKeys
import ru.quarevio.AppConfig
import ru.quarevio.ActionDispatcher
import ru.quarevio.AbTestStorage
import ru.quarevio.CreateOrderInteractor
import ru.quarevio.DeepLinkAction
import ru.quarevio.FeatureFlags
import ru.quarevio.LoginRequest
import ru.quarevio.OrderListUpdater
import ru.quarevio.OrdersRepository
import ru.quarevio.OrdersRequest
import ru.quarevio.OrderTrackingData
import ru.quarevio.Order
import ru.quarevio.PaymentProvider
import ru.quarevio.Preferences
import ru.quarevio.Result2
import ru.quarevio.InitSeamlessRequest
import ru.quarevio.ProfilesCountRequest
import ru.quarevio.AddProfileRequest
import ru.quarevio.TargetingOrderRequest
import ru.quarevio.SeamlessSession
import ru.quarevio.SessionKeys
import ru.quarevio.UserSession
import ru.quarevio.client.objects.HardcodeAbandonedOrder
import ru.quarevio.client.objects.UcWizardConfig
import ru.quarevio.client.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.usecases.abtestresolver.AbTestRemoteConfig
import ru.quarevio.shared.queries.client.profile.PxfPageType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CreateOrderInteractorImpl(
    private val paymentProvider: PaymentProvider,
    internal val preferences: Preferences,
    private val appConfig: AppConfig,
    internal val userSession: UserSession,
    private val ordersRepository: OrdersRepository,
    private val abandonedOrderStorage: AbandonedOrderStorage,
    private val orderListUpdater: OrderListUpdater,
    private val abTestStorage: AbTestStorage,
    private val pushSenderAddTagUseCase: PushSenderAddTagUseCase,
    private val actionDispatcher: ActionDispatcher,
    private val featureFlags: FeatureFlags,
) : CreateOrderInteractor {

    /**
     * Suspends until ProfilesCountCallback delivers the count or an error. The value under
     * ConfigKeys.StorageKeys is cast to String as the city, so a missing or non-String value
     * throws before any request is sent.
     */
    override suspend fun loadProfilesCount(specName: String, typeId: Int?, categoryId: String?): Int =
        suspendCancellableCoroutine { cont ->
            val city = preferences.get(ConfigKeys.StorageKeys) as String
            val req = ProfilesCountRequest(
                PxfPageType.ORDER_UK,
                city,
                categoryId,
                typeId,
                specName,
                null
            )
            // The subscription is kept only so that cancelling the coroutine can stop the request.
            val subscription = paymentProvider.execute(req, ProfilesCountCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }

    /**
     * Loads the order and caches it on success, but resumes normally on failure too, so callers
     * can't tell whether anything was cached.
     */
    override suspend fun saveOrderToCache(orderId: Long, orderToken: String?, wizardSession: String?) {
        suspendCancellableCoroutine<Unit> { cont ->
            if (!userSession.isAuthorized() && orderToken != null) {
                userSession.saveTempToken(orderToken)
            }

            ordersRepository.execute(OrdersRequest.Load(orderId.toString(), wizardSession)) { result ->
                if (result is Result2.Success) {
                    // The cast assumes a successful Load carries an OrderBundle; any other value
                    // throws inside the repository callback.
                    val orderBundle = result.value as OrderBundle
                    ordersRepository.execute(OrdersRequest.Cache(orderBundle.order))
                }

                cont.resume(Unit)
            }
        }
    }

    /**
     * Attaches a single spec id to the order. AddCartToOrderCallback turns a false reply into a
     * ServerError, so returning normally means the server confirmed the addition.
     */
    override suspend fun addProfileToOrder(specId: String, orderId: Long) {
        suspendCancellableCoroutine<Unit> { cont ->
            val req = AddProfileRequest(orderId.toString(), listOf(specId))
            val subscription = paymentProvider.execute(req, AddCartToOrderCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    /**
     * Builds a snapshot of an unfinished order and stores it under AttributionKeys.AbandonedOrder.
     * saveCreatedOrder removes it again once an order is created.
     */
    override suspend fun saveAbandonedOrder(
        categoryName: String?,
        executorType: String?,
        categoryId: Int,
        itemId: String?,
        itemName: String?,
    ) {
        val pServiceInfo = PServiceInfo(
            tpId = categoryId,
            categoryLeaf = itemId,
            categoryLeafName = itemName
        )

        // ZZ prints the zone offset with a colon, and DateTime() is the current time in the
        // default zone, so the stored time keeps the device's local offset.
        val formatter = DateTimeFormat.forPattern("yyyy.MM.dd HH:mm:ssZZ")
        // The elvis applies before the cast: a non-null executorType is used as is, and the
        // preference is read and cast only when executorType is null.
        val city = executorType ?: preferences.get(ConfigKeys.StorageKeys) as String
        val args = UcWizardConfig(city, pServiceInfo, null, null, null, null, null, false)
        val config = HardcodeAbandonedOrder(args, categoryName, "", DateTime().toString(formatter))

        abandonedOrderStorage.storage.put(AttributionKeys.AbandonedOrder, config)
    }

    /**
     * Loads the newly created order. On success it makes that order the session's current order
     * and resumes with it; on Failure it resumes with the error and none of the side effects run.
     */
    override suspend fun saveCreatedOrder(
        orderId: Long,
        orderToken: String?,
        wizardSession: String,
    ): Order = suspendCancellableCoroutine { cont ->
        if (!userSession.isAuthorized()) {
            if (orderToken != null) {
                userSession.saveTempToken(orderToken)
            }
        }

        ordersRepository.execute(OrdersRequest.Load(orderId.toString(), wizardSession)) { result ->
            if (result is Result2.Failure) {
                cont.resumeWithException(result.error)
            }
            if(result is Result2.Success){
                val bundle = result.value as OrderBundle
                val order = bundle.order
                val status = order.status
                // A null status leaves the session's previous status untouched.
                if (status != null) {
                    userSession.setStatus(status.toInt())
                }

                // The order's own token replaces the temp token even for an authorized user, while
                // orderToken above is saved only when unauthorized.
                userSession.saveTempToken(order.token)
                // The auth key is set in memory and also persisted under SessionKeys.AuthKey.
                userSession.authKey = order.authKey
                userSession.storage.put(SessionKeys.AuthKey, order.authKey)
                userSession.lastOrderToken = order.token

                // finishOrderCreation clears the flag and resets the config the same way, in the
                // opposite order.
                appConfig.saveLastOrder(order.id)
                appConfig.setCreatingOrder(false)
                appConfig.reset()

                pushSenderAddTagUseCase.sendTag("order_send", order.id)
                actionDispatcher.dispatch(DeepLinkAction.OrderCreated)
                orderListUpdater.update()

                ordersRepository.execute(OrdersRequest.Cache(order))

                preferences.put(AttributionKeys.HasOrders, true)

                // Добавляем идентификатор заявки в сохранённый набор
                val ids = preferences.get(AttributionKeys.OrderIds)
                // The stored ids are copied into a mutable set before the new id is added. An
                // existing {5} with order 7 becomes {5, 7}, and saving the same order again
                // changes nothing.
                val newIds = ids?.toMutableSet()?.apply { add(order.id) }
                preferences.put(AttributionKeys.OrderIds, newIds)

                // The abandoned-order snapshot is dropped only after everything else about the
                // order has been recorded.
                abandonedOrderStorage.storage.remove(AttributionKeys.AbandonedOrder)

                // Resuming comes last, so the caller continues only after every session and
                // storage update above has run.
                cont.resume(order)
            }
        }
    }

    /**
     * Without an assigned variant the listing is always off. When remote config is disabled, only
     * the variant decides: caseB means on. When it is enabled, the remote value decides. FORCE_B
     * means on whatever the variant is, DEFAULT defers to the variant, and any other value means
     * off. For example, variant A with FORCE_B gives true.
     */
    override fun isCreateOrderListingEnabled(): Boolean {
        val experiment = AbTestExperiment.TEST_CREATE_ORDER_LISTING
        val abTest = abTestStorage.abTests.get(experiment)

        var enabled = false
        if (abTest != null) {
            if (!abTestStorage.isRemoteConfigEnabled()) {
                enabled = abTest.variant == experiment.caseB
            } else {
                val config = AbTestRemoteConfig.fromValue(
                    abTestStorage.remoteConfig.getString(abTestStorage.remoteConfigKey(experiment))
                )
                // Because && binds tighter than ||, this reads as (DEFAULT and caseB) or FORCE_B.
                if (config == AbTestRemoteConfig.DEFAULT && abTest.variant == experiment.caseB
                    || config == AbTestRemoteConfig.FORCE_B
                ) {
                    enabled = true
                }
            }
        }
        return enabled
    }

    override fun isPaywallPresetEnabled(): Boolean {
        // Either flag on its own is enough to enable the preset.
        return featureFlags.isEnabled("preset_paywall") || featureFlags.isEnabled("preset_paywall_landing")
    }

    override fun sendAbandonedOrderLastAnswers(wizardName: String) {
        pushSenderAddTagUseCase.sendTag("abandoned_order_last_answers", wizardName)
    }

    /**
     * Applies the new name locally before sending the login request. It remembers the previous
     * user copy and temp token so UpdateUserCallback can restore them on error.
     */
    override suspend fun updateUser(userName: String?) {
        suspendCancellableCoroutine<Unit> { cont ->
            val currentUser = userSession.user
            // The copy is taken before updateName runs, so the rollback data reflects the state
            // before the name change.
            val oldUser = currentUser?.copy()
            val oldTempToken = userSession.currentTempToken()

            userSession.updateName(userName)

            val req = LoginRequest(isManager = false)
            val subscription = paymentProvider.execute(req, UpdateUserCallback(oldUser, oldTempToken, cont, this, userName))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun finishOrderCreation() {
        appConfig.reset()
        appConfig.setCreatingOrder(false)
    }

    /**
     * Delegates directly to the repository, so its errors reach the caller unchanged.
     */
    override suspend fun loadOrderId(lastUpdate: Int): Long = ordersRepository.loadOrderId(lastUpdate)

    override suspend fun sendOrderStartEvent(version: Int, verticalName: String?) {
        // The version goes out as text. The lv tag below is sent only when verticalName is
        // non-null.
        pushSenderAddTagUseCase.sendTag("order_start", version.toString())

        verticalName?.let {
            pushSenderAddTagUseCase.sendTag("lv", it)
        }
    }

    override suspend fun sendTargetingOrderEvent(requestId: Long): OrderTrackingData =
        suspendCancellableCoroutine { cont ->
            val req = TargetingOrderRequest(orderId = requestId)
            val subscription = paymentProvider.execute(req, TargetingOrderCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }

    override suspend fun initSeamless(
        businessModel: Int?,
        probability: String?,
        category: String?,
        shouldOrderGet: Boolean,
        relativeShouldSell: Boolean,
        enableChatBot: Boolean,
    ): SeamlessSession = suspendCancellableCoroutine { cont ->
        appConfig.setCreatingOrder(true)

        // A null or non-String campaign throws at this point, after the creating flag has already
        // been set.
        val campaign = preferences.get(AttributionKeys.Campaign) as String

        val req = InitSeamlessRequest(
            businessModelId = businessModel,
            useCrm = shouldOrderGet,
            probability = probability,
            enableChatBot = enableChatBot,
            categoryId = category,
            phone = userSession.phone,
            campaign = campaign,
            shouldSell = relativeShouldSell,
        )
        // The callback receives this interactor so it can read the region preference when the
        // response arrives.
        val subscription = paymentProvider.execute(
            req,
            InitSeamlessCallback(
                cont = cont,
                impl = this,
                businessModel = businessModel,
                shouldOrderGet = shouldOrderGet,
                probability = probability,
                enableChatBot = enableChatBot,
                category = category,
                relativeShouldSell = relativeShouldSell,
            )
        )
        cont.invokeOnCancellation { subscription.unsubscribe() }
    }
}
