/*
 * Adapts SettingsViewOutput.onTextChanged to a Function1, so changed text can be passed on as a
 * plain callback.
 */
package ru.quarevio.client.features.settings.view

import ru.quarevio.SettingsViewOutput

private class InitViewStringCallback(private val viewOutput: SettingsViewOutput) :
    Function1<String, Unit> {

    override fun invoke(p1: String) {
        viewOutput.onTextChanged(p1)
    }
}
