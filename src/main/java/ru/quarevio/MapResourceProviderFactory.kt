package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The map picker's MapResources from its fragment. */
internal class MapResourceProviderFactory(private val module: MapModule, private val fragment: Provider<out Fragment>) : Provider<MapResources> {
    override fun get(): MapResources = module.provideResources(fragment.get())
}
