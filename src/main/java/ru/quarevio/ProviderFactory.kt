package ru.quarevio

import javax.inject.Provider

object ProviderFactory {
    /** A provider that makes its value once, on the first get. */
    fun <T> scoped(provider: Provider<T>): Provider<T> {
        val value by lazy { provider.get() }
        return Provider { value }
    }

    fun <T> provide(provider: Provider<T>): Provider<T> = scoped(provider)

    fun <T> create(provider: Provider<T>): Provider<T> = scoped(provider)

    fun <T> doubleCheck(provider: Provider<T>): Provider<T> = scoped(provider)
}
