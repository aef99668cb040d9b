package ru.quarevio

import javax.inject.Provider

/** A provider of one instance made before the graph (the fragment, its arguments). */
class qd2<T> private constructor(private val instance: T) : Provider<T> {
    override fun get(): T = instance

    companion object {
        fun <T> a(instance: T): Provider<T> = qd2(instance)
    }
}
