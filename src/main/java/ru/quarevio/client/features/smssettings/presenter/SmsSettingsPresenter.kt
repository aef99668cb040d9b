/*
 * Drives the SMS settings screen: each start or update shows a loading state, disables content and
 * asks the interactor to load settings, and the success or error callback fills the view. Switch
 * changes are saved at once, with the switch disabled until the result arrives and rolled back
 * with a retry snackbar on failure. The chosen interval is saved only when the screen stops, and
 * only if it differs from the loaded one.
 */
package ru.quarevio.client.features.smssettings.presenter

import android.os.Bundle

import org.joda.time.DateTime

import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.DateTimeFormats
import ru.quarevio.ErrorMapper
import ru.quarevio.SmsSettingsEvents
import ru.quarevio.SmsSettingsInputListener
import ru.quarevio.SmsSettingsInteractor
import ru.quarevio.SmsSettingsRouter
import ru.quarevio.SmsSettingsView
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.client.R
import ru.quarevio.client.features.smssettings.data.SmsSettings
import ru.quarevio.runIfAdded
import ru.quarevio.track
import ru.quarevio.shared.clickhouse.data.ErrorView

class SmsSettingsPresenter(
    view: SmsSettingsView,
    router: SmsSettingsRouter,
    private val interactor: SmsSettingsInteractor,
    private val analytics: AnalyticsTracker,
    private val errorMapper: ErrorMapper
) : BasePresenter<SmsSettingsView, SmsSettingsRouter>(view, router), SmsSettingsEvents, SmsSettingsInputListener {

    /**
     * Interval as last loaded; onStop compares against it to decide whether to save, and interval
     * analytics report it as the old value.
     */
    private var originalSmsFrom: DateTime? = null
    private var originalSmsTill: DateTime? = null
    // Set while the switch is changed from code, so the next switch callback is skipped
    private var ignoreSwitchEvent = false

    override fun onRestoreState(bundle: Bundle) { }
    override fun onSaveState(bundle: Bundle) { }

    override fun onStart() {
        requestSettings()
        analytics.track(AnalyticsEvent.ScreenOpened())
    }

    override fun onUpdate() {
        requestSettings()
    }

    /**
     * Saves only when both pickers have a value and at least one differs from the loaded interval,
     * e.g. loaded 09:00–21:00 and selected 10:00–21:00 saves, while 09:00–21:00 again or an empty
     * picker saves nothing.
     */
    override fun onStop() {
        val smsFrom = view.getSelectedSmsFrom()
        val smsTill = view.getSelectedSmsTill()
        if (smsFrom != null && smsTill != null &&
            (originalSmsFrom != smsFrom || originalSmsTill != smsTill)
        ) {
            interactor.saveIntervals(smsFrom, smsTill)
        }
    }

    override fun onBackPressed() {
        router.navigateBack()
    }

    /**
     * Content stays disabled until a load succeeds; the error callback does not re-enable it.
     */
    private fun requestSettings() {
        view.setLoading(true)
        view.setContentEnabled(false)
        interactor.loadSettings()
    }

    override fun onLoadSmsNotificationsSettingsSuccess(settings: SmsSettings) = view.runIfAdded {
        setLoading(false)
        // The flag is raised so the callback from this programmatic change is skipped, and cleared
        // right after so an unused flag cannot swallow the next user tap.
        ignoreSwitchEvent = true
        setSmsOn(settings.isSmsOn)
        ignoreSwitchEvent = false
        setSmsOnSaved(settings.isSmsOn)
        originalSmsFrom = settings.smsFrom
        setSmsFrom(originalSmsFrom)
        originalSmsTill = settings.smsTill
        setSmsTill(originalSmsTill)
        setContentEnabled(true)
    }

    override fun onLoadSmsNotificationsSettingsError(e: Throwable) {
        errorMapper.log(e)
        view.runIfAdded { showError(errorMapper.getMessage(e)) }
    }

    override fun onSmsSwitchChanged(isOn: Boolean) {
        // A skipped event also clears the flag, so one raise ignores one callback.
        if (ignoreSwitchEvent) {
            ignoreSwitchEvent = false
            return
        }

        // Intervals are hidden when turning off, before the server confirms the change.
        if (!isOn) {
            view.hideIntervals()
        }

        // Re-enabled by the success or error callback, so the user cannot start another switch
        // save meanwhile.
        view.setSwitchEnabled(false)
        interactor.saveSmsAllowed(isOn)
    }

    override fun onSaveSmsNotificationsAllowedSuccess(saved: Boolean, isChecked: Boolean) = view.runIfAdded {
        setSwitchEnabled(true)
        // saved false means the request completed but the change was not applied; it is reported
        // as a server error and rolled back like a failed request.
        if (saved) {
            analytics.track(AnalyticsEvent.SmsAllowedChanged(isChecked))
            setSmsOnSaved(isChecked)
        } else {
            val error = NetworkException.ServerError("Not saved sms notifications allowed")
            errorMapper.showError(error, ErrorView.SNACKBAR)

            view.runIfAdded {
                // Reverts the switch without a new save; the flag stays set until that switch
                // callback consumes it. The snackbar action sets the requested value again, which,
                // once the flag is cleared, reaches onSmsSwitchChanged and saves again.
                ignoreSwitchEvent = true
                setSmsOn(!isChecked)
                setSmsOnSaved(!isChecked)
                showSnackbar(R.string.sms_settings_error_saving_changes) {
                    setSmsOn(isChecked)
                }
            }
        }
    }

    override fun onSaveSmsAllowedError(e: Throwable, isChecked: Boolean) {
        errorMapper.showError(e, ErrorView.SNACKBAR)
        view.runIfAdded {
            setSwitchEnabled(true)
            ignoreSwitchEvent = true
            setSmsOn(!isChecked)
            setSmsOnSaved(!isChecked)
            showSnackbar(R.string.sms_settings_error_saving_changes) {
                setSmsOn(isChecked)
            }
        }
    }

    /**
     * Interval saves start from onStop, so failures use a toast and a message, with no retry
     * action.
     */
    override fun onSaveIntervalsSuccess(saved: Boolean, from: DateTime, till: DateTime) {
        if (saved) {
            val formatter = DateTimeFormats.timeFormatter
            // Old values are the loaded interval in the shared time format; a null one is reported
            // as empty text.
            val oldTimeFrom = originalSmsFrom?.toString(formatter).orEmpty()
            val oldTimeTill = originalSmsTill?.toString(formatter).orEmpty()
            val newTimeFrom = from.toString(formatter)
            val newTimeTill = till.toString(formatter)
            analytics.track(
                AnalyticsEvent.SmsIntervalsChanged(
                    oldTimeFrom, oldTimeTill,
                    newTimeFrom, newTimeTill
                )
            )
        } else {
            val error = NetworkException.ServerError("Not saved sms notifications interval")
            errorMapper.showError(error, ErrorView.TOAST)
            view.runIfAdded { showErrorMessage(R.string.sms_settings_error_saving_changes) }
        }
    }

    override fun onSaveIntervalsError(e: Throwable) {
        errorMapper.showError(e, ErrorView.TOAST)
        view.runIfAdded { showErrorMessage(R.string.sms_settings_error_saving_changes) }
    }
}
