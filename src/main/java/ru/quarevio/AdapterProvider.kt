package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view.WizardTaggedSuggestAdapter

/** The tagged suggest question's list of chosen tags and search input ([index] is the module's slot). */
class AdapterProvider(private val icons: Provider<IconCache>, index: Int) : Provider<WizardTaggedSuggestAdapter> {
    override fun get() = WizardTaggedSuggestAdapter(icons.get())
}
