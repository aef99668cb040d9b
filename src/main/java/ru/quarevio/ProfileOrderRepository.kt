package ru.quarevio

import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo

/** The specialist an order is being made for, from the profile that started it until the order is made. */
class ProfileOrderRepository {
    @Volatile
    private var info: ProfileOrderInfo? = null

    fun save(info: ProfileOrderInfo) {
        this.info = info
    }

    fun get(): ProfileOrderInfo? = info

    /** The order's target as support sees it: the specialist's id. */
    fun orderId(): String? = info?.profileId
}
