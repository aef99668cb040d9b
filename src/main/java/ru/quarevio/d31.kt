package ru.quarevio

import javax.inject.Provider

/** A provider that stands for one made later, so that two parts that need each other can be made. */
class d31<T> : Provider<T> {
    private var delegate: Provider<T>? = null

    override fun get(): T = checkNotNull(delegate) { "The delegated provider is not set yet" }.get()

    companion object {
        fun <T> a(delegateFactory: d31<T>, delegate: Provider<T>) {
            check(delegateFactory.delegate == null) { "The delegated provider is set already" }
            delegateFactory.delegate = delegate
        }
    }
}
