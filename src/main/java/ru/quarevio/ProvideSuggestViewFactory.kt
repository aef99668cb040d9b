package ru.quarevio

import javax.inject.Provider

/** The tagged suggest screen itself, as its presenter's view. */
class ProvideSuggestViewFactory(private val made: () -> Any) : Provider<Any> {
    constructor(module: TaggedSuggestModule, id: Int) : this({ module.view })

    /** The map question's: the question's view. */
    constructor(module: WizardMapModule, id: Int) : this({ module.view })

    override fun get(): Any = made()
}
