package ru.quarevio

import android.content.Context
import androidx.fragment.app.Fragment
import javax.inject.Provider

/** The map picker's Context from its fragment. */
internal class MapContextFactory(private val module: MapModule, private val fragment: Provider<out Fragment>) : Provider<Context> {
    override fun get(): Context = module.provideContext(fragment.get())
}
