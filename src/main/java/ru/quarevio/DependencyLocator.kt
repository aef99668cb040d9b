package ru.quarevio

import android.content.Context

/**
 * The dependencies of the parts that the system creates itself (receivers, workers, fragments), each
 * under its interface, as the Application holds them.
 */
class DependencyLocator(private val dependencies: Map<Class<*>, Any>) {

    operator fun get(type: Class<*>): Any? = dependencies[type]

    /** What the Application implements to hand its dependencies out. */
    interface Holder {
        val dependencies: Map<Class<*>, Any>
    }

    companion object {
        fun from(context: Context?): DependencyLocator =
            DependencyLocator((context?.applicationContext as Holder).dependencies)

        fun forContext(context: Context?): DependencyLocator = from(context)

        fun dependencies(context: Context?): DependencyLocator = from(context)
    }
}
