package ru.quarevio

import javax.inject.Provider
import ru.quarevio.android.wizard.impl.taggedsuggest.view.WizardTaggedSuggestAdapter

/** Makes the tagged suggest screen's header adapter. */
object AdapterModule {
    class InstanceHolder {
        companion object {
            val INSTANCE: Provider<Any> = Provider { WizardTaggedSuggestAdapter() }
        }
    }
}
