package ru.quarevio

import javax.inject.Provider

/** A provider whose source is set later, so that two objects can each be handed the other. */
class DelegatingProvider<T> : Provider<T> {
    private var delegate: Provider<T>? = null

    override fun get(): T = checkNotNull(delegate) { "The delegate is not set yet" }.get()

    companion object {
        fun <T> setDelegate(provider: Provider<T>, delegate: Provider<T>) {
            val delegating = provider as DelegatingProvider<T>
            check(delegating.delegate == null) { "The delegate is set already" }
            delegating.delegate = delegate
        }
    }
}
