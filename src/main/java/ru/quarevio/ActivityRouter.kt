package ru.quarevio

import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** The screens that the activity opens for the screens inside it. */
interface ActivityRouter {
    fun callPhone(phone: String)
    fun goToSearchCreateOrder(info: PServiceInfo)
    fun goToProfileWithContext(projectId: String, serviceId: String)
    fun goToProfiles(professionUuids: List<String>)
}
