package ru.quarevio

import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** Makes the scope of a flat slide's presenter, on the main thread; the slide cancels it when its view goes. */
class FlatSlideSingletonFactory : Provider<CoroutineScope> {
    override fun get(): CoroutineScope = MainScope()

    object InstanceHolder {
        @JvmField
        val INSTANCE = FlatSlideSingletonFactory()
    }
}
