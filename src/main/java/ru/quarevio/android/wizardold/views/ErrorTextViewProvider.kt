/*
 * Looks up the owner's error text view by errorTextViewId on each call, giving null if absent.
 */
package ru.quarevio.android.wizardold.views

import ru.quarevio.android.view.CustomTextView

internal class ErrorTextViewProvider(
    private val owner: BaseWizardCompoundButtonView
) : () -> CustomTextView? {
    override fun invoke(): CustomTextView? = owner.findViewById(owner.errorTextViewId)
}
