package ru.quarevio

import javax.inject.Provider

/** The flat slide's list comparison, from its module. */
class FlatSlideModuleFactory(private val module: FlatSlideModule, private val id: Int) : Provider<QuestionItemDiffCallback> {
    override fun get(): QuestionItemDiffCallback = module.diffCallback()
}
