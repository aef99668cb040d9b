package ru.quarevio

import javax.inject.Provider

/** The tagged suggest screen's host. */
class PresetNavigatorFactory(private val made: () -> Any) : Provider<Any> {
    constructor(module: TaggedSuggestModule, id: Int) : this({ module.router })

    /** The map question's: what opens the place search. */
    constructor(module: WizardMapModule, id: Int) : this({ OnSuggestClickListener { context, chosen -> module.suggestClickListener?.onSuggestClick(context, chosen) } })

    override fun get(): Any = made()
}
