package ru.quarevio

import javax.inject.Provider

/** The tagged suggest screen's host. */
class PresetNavigatorFactory(private val module: TaggedSuggestModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module.router
}
