/*
 * Calls the owner's clearError on each invocation and ignores the text.
 */
package ru.quarevio.android.wizardold.views

internal class InitFreeEntryHandler(
    private val owner: BaseWizardCompoundButtonView
) : (String) -> Unit {
    override fun invoke(text: String) {
        owner.clearError()
    }
}
