package ru.quarevio

import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The map picker's MapNavigation from its fragment. */
internal class MapRouterFactory(private val module: MapModule, private val fragment: Provider<out Fragment>) : Provider<MapNavigation> {
    override fun get(): MapNavigation = module.provideRouter(fragment.get())
}
