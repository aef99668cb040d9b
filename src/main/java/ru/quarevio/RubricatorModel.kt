package ru.quarevio

import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** Where the rubricator screen leads: back, to a service, or on with a chosen city. */
interface RubricatorModel {
    fun goBack()

    fun openServiceInfo(info: PServiceInfo?)

    fun saveCity(city: String)
}
