package ru.quarevio

import javax.inject.Provider

/** Providers of objects that already exist. */
object InstanceProviders {
    fun <T> create(instance: T): Provider<T> = Provider { instance }
}
