package ru.quarevio

import javax.inject.Provider

/** The tagged suggest screen itself, as its presenter's view. */
class ProvideSuggestViewFactory(private val module: TaggedSuggestModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module.view
}
