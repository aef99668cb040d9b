package ru.quarevio

/** A fragment, activity or application that hands dependencies to the screens inside it, by type. */
interface DependencyProvider {
    val dependencies: Map<Class<*>, Any>
}
