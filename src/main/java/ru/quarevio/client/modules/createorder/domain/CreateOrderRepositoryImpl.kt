/*
 * Runs backend commands through the command executor. The specialists count and the cart both
 * throw UnsuccessfulResponseResultException on missing data or any error. Order lookups go through
 * the orders repository after a reload. Wizard state is written with SharedPreferences.apply, so
 * it is in memory at once and reaches disk later. The moderation and subtitle switches are read
 * from the feature-flag storage by their keys.
 */
package ru.quarevio.client.modules.createorder.domain

import android.content.SharedPreferences
import ru.quarevio.CityStorage
import ru.quarevio.CommandExecutor
import ru.quarevio.CreateOrderRepository
import ru.quarevio.KeyValueStorage
import ru.quarevio.Order
import ru.quarevio.OrderProfileInfo
import ru.quarevio.OrdersUpdateReason
import ru.quarevio.UserSession
import ru.quarevio.client.features.createorder.domain.commands.AddCartToOrderGraphQlCommand
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.profiles.remote.commands.ProfileListingCountCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * The create-order screen's backend and storage: the specialists count of the wizard's session in the client's
 * city, the client's active order of the same service (the duplicate), the created order loaded and cached, and
 * the wizard's progress kept in [storage].
 */
class CreateOrderRepositoryImpl(
    private val commandExecutor: CommandExecutor,
    private val ordersRepository: OrdersRepository,
    private val userSession: UserSession,
    private val cityStorage: CityStorage,
    private val featureFlags: KeyValueStorage,
    private val storage: SharedPreferences,
) : CreateOrderRepository {

    /**
     * The count is filtered by the wizard session, service and project. An empty city id is sent
     * when no city is stored.
     */
    override suspend fun getProfilesCount(sessionId: String?, serviceId: Int?, projectId: String?): Int {
        val command = ProfileListingCountCommand(
            pageType = PxfPageType.ORDER_UK,
            geoCityId = cityStorage.getCity()?.id.orEmpty(),
            projectId = projectId,
            pserviceId = serviceId,
            wizardSessionId = sessionId,
        )
        val result = commandExecutor.execute(command)
        // A response with data but also errors still fails, which is why the !! below cannot
        // throw.
        if (result.data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.apiMethod} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }
        return result.data!!
    }

    /**
     * Guests have no orders of their own, so null is returned without any network call.
     */
    override suspend fun findDuplicateOrderId(serviceId: Int): Long? {
        if (!userSession.isAuthorized()) return null
        // Reloading first makes the search use current statuses rather than a cached list.
        ordersRepository.reloadOrders(OrdersUpdateReason.MyOrdersShown)
        // Takes the first in-progress order whose main service or any listed service matches. For
        // serviceId 5, a finished order with 5 is skipped, while an in-progress order with
        // services [3, 5] is returned.
        return ordersRepository.getOrders(emptyList())
            .firstOrNull { it.status.isInProgress() && (it.mainService?.serviceId == serviceId || it.services.any { s -> s.serviceId == serviceId }) }
            ?.id?.toLong()
    }

    override suspend fun saveWizardStart(serviceId: Int, projectId: String?) {
        // A null projectId makes putString act as remove, so no earlier project stays stored.
        storage.edit().putInt(KEY_STARTED_SERVICE, serviceId).putString(KEY_STARTED_PROJECT, projectId).apply()
    }

    override suspend fun sendSlideProgress(sessionId: String, accountId: String?, serviceId: Int, serviceName: String, projectId: String?) {
        // Overwrites the stored session id and service name, so only the latest slide's values
        // remain.
        storage.edit().putString(KEY_PROGRESS_SESSION, sessionId).putString(KEY_PROGRESS_SERVICE_NAME, serviceName).apply()
    }

    override suspend fun clearWizardData() {
        // Clears every key in this storage, including the started service, project and slide tag.
        storage.edit().clear().apply()
    }

    override suspend fun saveUserToken(token: String) = userSession.setToken(token)

    override suspend fun fetchCreatedOrder(orderId: Long, orderToken: String?, sessionId: String?): Order {
        // The order token is stored only for guests, so a signed-in session keeps its own token.
        if (orderToken != null && !userSession.isAuthorized()) userSession.orderToken = orderToken
        return ordersRepository.loadOrder(orderId).value
    }

    /**
     * Adds the specialist to the order through the backend's cart; a false result or errors fail the call. The
     * specialist came to the order from the client's cart.
     */
    override suspend fun addProfileToOrder(profileId: String, orderId: Long): OrderProfileInfo? {
        // data?.result != true also fails when data or result is null, not only when it is false.
        val result = commandExecutor.execute(AddCartToOrderGraphQlCommand(orderId = orderId, profileId = profileId))
        if (result.data?.result != true || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.apiMethod} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }
        // The returned info marks the cart as the specialist's source and uses the profile id as
        // its details.
        return OrderProfileInfo(source = PROFILE_SOURCE_CART, sourceDetails = profileId)
    }

    /**
     * Both switches are read by the public flag keys below.
     */
    override fun isModerationEnabled(): Boolean = featureFlags.getBoolean(FLAG_MODERATION)

    override fun isEmptySubtitleEnabled(): Boolean = featureFlags.getBoolean(FLAG_EMPTY_SUBTITLE)

    override fun saveSlideTag(tag: String) {
        storage.edit().putString(KEY_SLIDE_TAG, tag).apply()
    }

    /**
     * The flag and source names are public. The storage keys are private, and clearWizardData
     * erases them all at once.
     */
    companion object {
        const val PROFILE_SOURCE_CART = "cart"
        const val FLAG_MODERATION = "order_moderation"
        const val FLAG_EMPTY_SUBTITLE = "create_order_empty_subtitle"
        private const val KEY_STARTED_SERVICE = "started_service"
        private const val KEY_STARTED_PROJECT = "started_project"
        private const val KEY_PROGRESS_SESSION = "progress_session"
        private const val KEY_PROGRESS_SERVICE_NAME = "progress_service_name"
        private const val KEY_SLIDE_TAG = "slide_tag"
    }
}
