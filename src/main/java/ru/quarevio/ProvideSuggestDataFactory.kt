package ru.quarevio

import javax.inject.Provider

/** The tagged suggest screen's context; the screen needs one. */
class ProvideSuggestDataFactory(private val made: () -> Any) : Provider<Any> {
    constructor(module: TaggedSuggestModule, id: Int) : this({ checkNotNull(module.context) { "No arg_suggest_context" } })

    /** The map question's: its search context. */
    constructor(module: WizardMapModule, id: Int) : this({ module.suggestContext })

    override fun get(): Any = made()
}
