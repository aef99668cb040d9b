package ru.quarevio

import android.content.Context
import ru.quarevio.client.MainApplication

/** The native screens' shared graph, from any of their contexts. */
object AppComponentProvider {
    @JvmStatic
    fun getComponent(context: Context): AppComponent = (context.applicationContext as MainApplication).appComponent
}
