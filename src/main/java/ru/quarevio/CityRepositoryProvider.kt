package ru.quarevio

import javax.inject.Provider

/** The side menu's city storage. */
class CityRepositoryProvider(private val dependencies: NavigationDrawerDependencies) : Provider<CityStorage> {
    override fun get(): CityStorage = dependencies.cityStorage()
}
