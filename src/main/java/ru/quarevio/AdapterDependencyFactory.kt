package ru.quarevio

import javax.inject.Provider

/** Makes the callbacks that the flat slide's list hands its rows. */
class AdapterDependencyFactory(private val mapViewCallback: Provider<MapViewCallback?>, private val id: Int) : Provider<ViewCallbacks> {
    override fun get(): ViewCallbacks = ViewCallbacks(mapViewCallback.get())
}
