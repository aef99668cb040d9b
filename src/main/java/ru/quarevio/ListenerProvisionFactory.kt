package ru.quarevio

import javax.inject.Provider

/** The host's listener that opens the suggest screen, from the question's module ([index] is the module's slot). */
class ListenerProvisionFactory(private val module: WizardTaggedSuggestPresenter, index: Int) : Provider<OnSuggestClickListener?> {
    override fun get() = module.suggestClickListener
}
