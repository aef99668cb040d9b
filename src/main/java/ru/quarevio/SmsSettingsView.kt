/*
 * The getters return the chosen hours, or null when none are set. The setters toggle loading, the
 * enabled state and the switch. Errors show as text, as a string resource, or as a snackbar with
 * an action.
 */
package ru.quarevio

import androidx.annotation.StringRes
import org.joda.time.DateTime
import ru.quarevio.client.features.smssettings.data.SmsSettings

/** The SMS settings screen: the SMS switch and the hours when SMS may come. */
interface SmsSettingsView {
    fun getSelectedSmsFrom(): DateTime?
    fun getSelectedSmsTill(): DateTime?
    fun setLoading(loading: Boolean)
    fun setContentEnabled(enabled: Boolean)
    fun setSwitchEnabled(enabled: Boolean)
    fun setSmsOn(isOn: Boolean)
    fun setSmsOnSaved(isOn: Boolean)
    fun setSmsFrom(time: DateTime?)
    fun setSmsTill(time: DateTime?)
    fun hideIntervals()
    fun showError(message: String)
    fun showErrorMessage(@StringRes message: Int)
    fun showSnackbar(@StringRes message: Int, action: () -> Unit)
}
