package ru.quarevio

import javax.inject.Provider

/** Providers that make their object once, on first use, and hand out that one afterwards. */
object ScopedProviders {
    fun <T> provider(factory: Provider<T>): Provider<T> {
        val value by lazy { factory.get() }
        return Provider { value }
    }
}
