package ru.quarevio

/** Reads a dependency of one type from a provider, failing with [message] where it has none. */
object CastUtils {
    fun getDependency(provider: Any, type: Class<*>, message: String): Any =
        (provider as DependencyProvider).dependencies[type] ?: throw NullPointerException(message)
}
