/*
 * Looks up the owner's free-entry field by freeEntryViewId on each call, null if absent.
 */
package ru.quarevio.android.wizardold.views

import ru.quarevio.android.view.CustomEditText

internal class FreeEntryProvider(
    private val owner: BaseWizardCompoundButtonView
) : () -> CustomEditText? {
    override fun invoke(): CustomEditText? = owner.findViewById(owner.freeEntryViewId)
}
