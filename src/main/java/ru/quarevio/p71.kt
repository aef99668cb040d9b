package ru.quarevio

import javax.inject.Provider

/** A provider that makes its instance once, on first use, and then hands out the same one. */
class p71<T> private constructor(private val factory: Provider<T>) : Provider<T> {
    private val instance by lazy { factory.get() }

    override fun get(): T = instance

    companion object {
        fun <T> b(factory: Provider<T>): Provider<T> = factory as? p71<T> ?: p71(factory)
    }
}
