package ru.quarevio

import javax.inject.Provider

/** The tagged suggest question's suggest context, from its module ([index] is the module's slot). */
class ContextProvisionFactory(private val module: WizardTaggedSuggestPresenter, index: Int) : Provider<LegacySuggestContext> {
    override fun get() = module.suggestContext
}
