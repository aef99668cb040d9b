package ru.quarevio

import javax.inject.Provider

/** Hands a screen's arguments on as a provider. */
object ComponentFactory {
    fun <T> create(instance: T): Provider<T> = Provider { instance }
}
