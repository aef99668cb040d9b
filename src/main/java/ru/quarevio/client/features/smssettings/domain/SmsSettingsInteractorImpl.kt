/*
 * Loads and saves SMS notification settings through commands. Each public method launches its own
 * coroutine on scope, runs the command through execute, and reports success or the caught
 * exception to output.get(). Nothing orders calls made close together; each reports on its own
 * when its command finishes.
 */
package ru.quarevio.client.features.smssettings.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import ru.quarevio.Command
import ru.quarevio.CommandExecutor
import ru.quarevio.DateTimeFormats
import ru.quarevio.SmsSettingsEvents
import ru.quarevio.SmsSettingsInteractor
import ru.quarevio.ViewProvider
import ru.quarevio.client.features.settings.domain.commands.NotificationSettingsGraphQlCommand
import ru.quarevio.client.features.settings.domain.commands.SetNotificationsTransactionalCommand
import ru.quarevio.client.features.smssettings.data.SmsSettings
import ru.quarevio.client.features.smssettings.domain.commands.SetNotificationsSmsTimeCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Reads the SMS switch and hours from the client's notification settings, and saves the switch (the transactional
 * SMS type) and the hours on the backend; the answers go to [output] on [scope], which runs on the main thread.
 */
class SmsSettingsInteractorImpl(
    private val commandExecutor: CommandExecutor,
    private val output: ViewProvider<SmsSettingsEvents>,
    private val scope: CoroutineScope,
) : SmsSettingsInteractor {

    override fun loadSettings() {
        scope.launch {
            try {
                val settings = execute(NotificationSettingsGraphQlCommand())
                // Only the SMS switch and its from and till values are taken from the full
                // notification settings.
                output.get().onLoadSmsNotificationsSettingsSuccess(SmsSettings(settings.smsActive, settings.smsFrom, settings.smsTill))
            } catch (e: Exception) {
                output.get().onLoadSmsNotificationsSettingsError(e)
            }
        }
    }

    override fun saveSmsAllowed(isOn: Boolean) {
        scope.launch {
            try {
                // Sets the transactional notification type SMS to the new switch value.
                val result = execute(SetNotificationsTransactionalCommand(SetNotificationsTransactionalCommand.NotificationTransactionType.SMS, isOn))
                // Both the saved flag and the requested value are passed, so the receiver knows
                // what was asked even when saved is false.
                output.get().onSaveSmsNotificationsAllowedSuccess(result.saved, isOn)
            } catch (e: Exception) {
                // The requested value goes with the error, so the receiver knows which change
                // failed.
                output.get().onSaveSmsAllowedError(e, isOn)
            }
        }
    }

    override fun saveIntervals(from: DateTime, till: DateTime) {
        scope.launch {
            try {
                val formatter = DateTimeFormats.timeFormatter
                // Both times are sent as strings in the shared time format; the original DateTime
                // values are handed back on success.
                val result = execute(SetNotificationsSmsTimeCommand(from.toString(formatter), till.toString(formatter)))
                output.get().onSaveIntervalsSuccess(result.saved, from, till)
            } catch (e: Exception) {
                output.get().onSaveIntervalsError(e)
            }
        }
    }

    /** The command's data; a response without data or with errors fails as the settings interactor's do. */
    private suspend fun <Data> execute(command: Command<Data>): Data {
        // Runs the command through the command executor.
        val response = commandExecutor.execute(command)
        // Returns data only when it is non-null and errors is empty; data with one error still
        // throws, and the message names the request id.
        return response.data?.takeIf { response.errors.isEmpty() } ?: throw UnsuccessfulResponseResultException(
            "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
            response.requestInfo,
        )
    }
}
