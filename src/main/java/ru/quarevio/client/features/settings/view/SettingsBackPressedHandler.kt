/*
 * Click listener function that forwards any tap on the given view to the settings view output's
 * back-press handling.
 */
package ru.quarevio.client.features.settings.view

import android.view.View
import ru.quarevio.SettingsViewOutput

internal class SettingsBackPressedHandler(
    private val viewOutput: SettingsViewOutput
) : (View) -> Unit {

    override fun invoke(v: View) {
        viewOutput.onBackPressed()
    }
}
