package ru.quarevio

import javax.inject.Provider

/** The tagged suggest screen's context; the screen needs one. */
class ProvideSuggestDataFactory(private val module: TaggedSuggestModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = checkNotNull(module.context) { "No arg_suggest_context" }
}
