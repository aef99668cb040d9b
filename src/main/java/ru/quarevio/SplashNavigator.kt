/*
 * Contract the splash screen implements: the show-methods take the callbacks their buttons run,
 * and navigateToIntent starts the next screen.
 */
package ru.quarevio

import android.content.Intent

/**
 * The splash's navigation: its dialogs and the next screen. A dialog's button reaches
 * [handleDialogAction] by its tag.
 */
interface SplashNavigator : NavigationResult {
    fun showForceReturnDialog(onForceReturnAction: () -> Unit)

    fun showChangeGeoDialog(city: String, onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit)

    fun showDialog(
        title: String,
        message: String,
        cancelable: Boolean,
        primaryAction: (() -> Unit)?,
        secondaryAction: (() -> Unit)?,
        tertiaryAction: (() -> Unit)?,
    )

    fun showGeoByIpDialog(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit)

    fun handleDialogAction(tag: String, dialogResult: DialogResult)

    fun navigateToIntent(intent: Intent, shouldFinish: Boolean)

    /**
     * Result keys arrive here unchanged as tags, so a dialog must be shown under the key that
     * handleDialogAction expects.
     */
    override fun onMessage(resultKey: String, result: DialogResult) = handleDialogAction(resultKey, result)
}
