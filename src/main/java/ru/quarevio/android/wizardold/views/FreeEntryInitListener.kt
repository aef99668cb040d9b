/*
 * Calls resetErrorBehavior on the wrapped compound button view each time it is invoked.
 */
package ru.quarevio.android.wizardold.views


internal class FreeEntryInitListener(
    private val view: BaseWizardCompoundButtonView
) : (String) -> Unit {

    override fun invoke(text: String) {
        view.resetErrorBehavior()
    }
}
