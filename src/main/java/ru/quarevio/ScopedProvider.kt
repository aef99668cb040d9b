package ru.quarevio

import javax.inject.Provider

/** Wraps a provider so that it makes its value once. */
object ScopedProvider {
    fun <T> wrap(provider: Provider<T>): Provider<T> = ProviderFactory.scoped(provider)
}
