package ru.quarevio

import javax.inject.Provider

/** The tagged suggest question's view, from its module ([index] is the module's slot). */
class ViewProvisionFactory(private val module: WizardTaggedSuggestPresenter, index: Int) : Provider<TaggedSuggestQuestionContract> {
    override fun get() = module.view
}
