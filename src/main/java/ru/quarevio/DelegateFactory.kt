package ru.quarevio

import javax.inject.Provider

/** A provider whose source is set after it is handed out, to break a cycle between two providers. */
class DelegateFactory<T> : Provider<T> {
    private var delegate: Provider<out Any>? = null

    @Suppress("UNCHECKED_CAST")
    override fun get(): T = checkNotNull(delegate) { "The delegate is not set" }.get() as T

    companion object {
        fun <T> setDelegate(factory: DelegateFactory<T>, delegate: Provider<out Any>) {
            check(factory.delegate == null) { "The delegate is set already" }
            factory.delegate = delegate
        }
    }
}
