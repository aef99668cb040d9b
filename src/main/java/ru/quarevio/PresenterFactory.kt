package ru.quarevio

import javax.inject.Provider

/** The items chosen before the tagged suggest screen opened. */
class PresenterFactory(private val module: TaggedSuggestModule, private val id: Int) : Provider<Any> {
    override fun get(): Any = module.preChosenItems
}
