package ru.quarevio

import android.content.Context
import ru.quarevio.client.MainApplication

/** The native app's component, which the application makes. */
fun appComponent(context: Context): AppComponentImpl =
    (context.applicationContext as MainApplication).appComponent as AppComponentImpl
