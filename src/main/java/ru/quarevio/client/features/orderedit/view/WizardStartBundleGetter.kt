/*
 * Returns the wizard start bundle held by a loaded order-edit state, unchanged.
 */
package ru.quarevio.client.features.orderedit.view

import ru.quarevio.OrderEditState
import ru.quarevio.OrderEditWizardStartBundle

internal object WizardStartBundleGetter {

    fun get(state: OrderEditState.Loaded): OrderEditWizardStartBundle {
        return state.wizardStartBundle
    }
}
