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

interface SmsSettingsRouter {
    fun navigateBack()
}

/** Loads and saves the SMS settings; the answers come to [SmsSettingsEvents]. */
interface SmsSettingsInteractor {
    fun loadSettings()
    fun saveSmsAllowed(isOn: Boolean)
    fun saveIntervals(from: DateTime, till: DateTime)
}

/** The answers of [SmsSettingsInteractor]. */
interface SmsSettingsEvents {
    fun onLoadSmsNotificationsSettingsSuccess(settings: SmsSettings)
    fun onLoadSmsNotificationsSettingsError(e: Throwable)
    fun onSaveSmsNotificationsAllowedSuccess(saved: Boolean, isChecked: Boolean)
    fun onSaveSmsAllowedError(e: Throwable, isChecked: Boolean)
    fun onSaveIntervalsSuccess(saved: Boolean, from: DateTime, till: DateTime)
    fun onSaveIntervalsError(e: Throwable)
}

/** What the SMS settings screen tells its presenter: the switch, and the state it saves and restores. */
interface SmsSettingsInputListener : Presenter {
    fun onSmsSwitchChanged(isOn: Boolean)
    fun onRestoreState(bundle: android.os.Bundle)
    fun onSaveState(bundle: android.os.Bundle)
}

/** Runs [block] on this view unless it is a fragment that is no longer added. */
inline fun <V : Any> V.runIfAdded(block: V.() -> Unit) {
    if (this !is androidx.fragment.app.Fragment || isAdded) block()
}
