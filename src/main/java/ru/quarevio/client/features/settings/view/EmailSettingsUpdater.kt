/*
 * Renders an EmailSettings value into the email setting view of SettingsBinding. The data is
 * always handed to the view first. When an error resource is present, the error text is shown,
 * prefixed with a not-changed note if the email was not changed.
 */
package ru.quarevio.client.features.settings.view

import android.view.View
import ru.quarevio.EmailSettings
import ru.quarevio.SettingsBinding
import ru.quarevio.client.R

private class EmailSettingsUpdater(
    private val binding: SettingsBinding
) : Function1<EmailSettings, Unit> {

    @Suppress("NestedBlockDepth")
    override fun invoke(emailSettings: EmailSettings) {
        binding.emailSettingView.setData(emailSettings)
        val settingsError = emailSettings.errorRes
        // -1 means there is no error, and in that case tvError is not touched here.
        if (settingsError != -1) {
            val emailView = binding.emailSettingView
            val isNotChanged = emailSettings.isNotChanged
            emailView.binding.tvError.visibility = View.VISIBLE
            if (isNotChanged) {
                // Prefix the error with the "email not changed" note
                val text = emailView.context.getString(R.string.settings_not_changed_email) +
                    emailView.context.getString(settingsError)
                // This is the String overload of setText, because the text is built from two
                // resources; the other branch passes the resource id directly.
                emailView.binding.tvError.setText(text)
            } else {
                emailView.binding.tvError.setText(settingsError)
            }
        }
    }
}
