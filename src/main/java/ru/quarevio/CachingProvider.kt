package ru.quarevio

import javax.inject.Provider

/** Providers that make their value once, on the first get. */
object CachingProvider {
    fun <T> provider(provider: Provider<T>): Provider<T> = ProviderFactory.scoped(provider)
}
