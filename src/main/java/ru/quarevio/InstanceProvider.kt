package ru.quarevio

import javax.inject.Provider

/** A provider of an object that already exists. */
class InstanceProvider<T>(private val instance: T) : Provider<T> {
    override fun get(): T = instance
}
