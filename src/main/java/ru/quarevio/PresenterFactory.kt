package ru.quarevio

import javax.inject.Provider

/** The items chosen before the tagged suggest screen opened. */
class PresenterFactory(private val made: () -> Any) : Provider<Any> {
    constructor(module: TaggedSuggestModule, id: Int) : this({ module.preChosenItems })

    /** The map question's: its question. */
    constructor(module: WizardMapModule, id: Int) : this({ module.question })

    override fun get(): Any = made()
}
