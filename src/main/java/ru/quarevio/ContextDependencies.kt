package ru.quarevio

import android.content.Context

/** The dependencies that the application hands its screens, by type. */
object ContextDependencies {
    fun getDependencies(context: Context): Map<Class<*>, Any> =
        (context.applicationContext as DependencyProvider).dependencies
}
