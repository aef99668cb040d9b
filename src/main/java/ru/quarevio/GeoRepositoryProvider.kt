package ru.quarevio

import javax.inject.Provider

/** The client's city, from the create-order screen's component. */
class GeoRepositoryProvider(private val component: CreateOrderComponent) : Provider<CityStorage> {
    override fun get(): CityStorage = component.cityStorage()
}
