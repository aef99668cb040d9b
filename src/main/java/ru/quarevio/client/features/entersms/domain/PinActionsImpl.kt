package ru.quarevio.client.features.entersms.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.quarevio.AuthInteractor
import ru.quarevio.ConfirmFailure
import ru.quarevio.EnterSmsContract
import ru.quarevio.PhoneRepository
import ru.quarevio.PinActions
import ru.quarevio.ViewProvider
import ru.quarevio.client.features.enterphone.domain.PhoneRepositoryImpl
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * The SMS code step's actions for [phone]: a typed code signs in through the login strategy that the phone step
 * started ([auth]), then [signedIn] follows; a resend asks [phones] for another code and restarts the step's
 * countdown, which enables the next resend. A refused code or request goes to the step's error source. [scope] runs on the main thread.
 */
class PinActionsImpl(
    private val phone: String,
    private val auth: AuthInteractor,
    private val phones: PhoneRepository,
    private val step: ViewProvider<EnterSmsContract>,
    private val scope: CoroutineScope,
    private val signedIn: () -> Unit,
) : PinActions {

    override fun submitPin(pin: String) {
        scope.launch {
            try {
                val response = auth.login(phone, pin, false)
                if (response.isSuccess) {
                    signedIn()
                } else {
                    report(IllegalStateException(response.error?.code))
                    step.get().onConfirmFail(ConfirmFailure(resetError = true, autoPin = false))
                }
            } catch (e: Exception) {
                report(e)
            }
            step.get().hideProgress()
        }
    }

    override fun resend() {
        scope.launch {
            try {
                phones.requestCode(phone)
                step.get().createTimer(PhoneRepositoryImpl.RESEND_SECONDS)
            } catch (e: Exception) {
                report(e)
                step.get().hideProgress()
            }
        }
    }

    private fun report(error: Throwable) = step.get().getErrorSource().handle(error, ErrorView.BANNER, SCREEN)

    private companion object {
        const val SCREEN = "EnterSms"
    }
}
