/*
 * Builds the create-order repository for a dependency graph; none of the six providers is resolved
 * until get is called.
 */
package ru.quarevio

import android.content.SharedPreferences
import javax.inject.Provider
import ru.quarevio.client.modules.createorder.domain.CreateOrderRepositoryImpl
import ru.quarevio.client.repositories.orders.OrdersRepository

/** The create-order screen's repository over the backend's commands, the client's orders, city and the flags. */
class CreateOrderInteractorProvider(
    private val ordersApi: Provider<NetworkClient>,
    private val userRepository: Provider<UserSession>,
    private val ordersRepository: Provider<OrdersRepository>,
    private val geoRepository: Provider<CityStorage>,
    private val draftRepository: Provider<SharedPreferences>,
    private val featureFlags: Provider<KeyValueStorage>,
) : Provider<CreateOrderRepository> {
    /**
     * Each call makes a new repository. Arguments go by position: the orders repository comes
     * before the user session, and the feature flags come before the shared preferences.
     */
    override fun get(): CreateOrderRepository = CreateOrderRepositoryImpl(
        ordersApi.get(), ordersRepository.get(), userRepository.get(), geoRepository.get(), featureFlags.get(), draftRepository.get(),
    )
}
