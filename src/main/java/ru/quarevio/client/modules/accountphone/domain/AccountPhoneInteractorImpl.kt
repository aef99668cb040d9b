package ru.quarevio.client.modules.accountphone.domain

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import ru.quarevio.AccountAction
import ru.quarevio.AccountPhoneInteractor
import ru.quarevio.AccountRepository
import ru.quarevio.AuthState
import ru.quarevio.PinRequestResult
import ru.quarevio.SubmitOutcome
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.account.data.result.AuthStrategyResult
import ru.quarevio.shared.account.data.result.error.AuthStrategyErrorCode
import ru.quarevio.shared.account.data.result.success.AuthStrategyStep

/**
 * Asks for the SMS PIN through the backend's phone login strategy, and keeps the resend countdown of
 * each number (phone -> when a new PIN may be asked for) so that it survives leaving the screen.
 */
class AccountPhoneInteractorImpl(
    private val repository: AccountRepository,
    private val cityId: () -> String,
    private val clock: () -> Long = System::currentTimeMillis,
) : AccountPhoneInteractor {

    private val resendAt = ConcurrentHashMap<String, Long>()
    private var smugglingWay = false
    private var pinSentTo: String? = null

    private fun secondsLeft(phone: String): Int =
        resendAt[phone]?.let { ((it - clock() + 999) / 1000).toInt() } ?: 0

    override fun needsTimer(phone: String): Boolean = secondsLeft(phone) > 0

    override fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>? {
        resendAt[phone] = clock() + seconds * 1000L
        return observeTimer(phone)
    }

    /** Seconds left, once a second, down to 0; null when no countdown runs for [phone]. */
    override fun observeTimer(phone: String): ReceiveChannel<Int>? {
        if (!needsTimer(phone)) return null
        return CoroutineScope(Dispatchers.Default).produce {
            var left = secondsLeft(phone)
            while (left > 0) {
                send(left)
                delay(1000)
                left = secondsLeft(phone)
            }
            send(0)
        }
    }

    override fun cancelTimer(phone: String) {
        resendAt.remove(phone)
    }

    /** While a countdown runs, the PIN that this login sent to the number is still the one to enter. */
    override suspend fun checkPhone(phone: String): Boolean? = if (needsTimer(phone) && pinSentTo == phone) true else null

    override suspend fun requestPin(phone: String, isNewUser: Boolean, isVerified: Boolean): PinRequestResult {
        repository.start(AuthState.Direct(AuthStrategyType.PHONE), cityId())
        val result = (repository.submit(AccountAction.FillPhone(phone)) as? SubmitOutcome.Step)?.result
        // The phone strategy logs in and registers in the same PIN step, so the user counts as existing.
        if (result is AuthStrategyResult.Success && result.step is AuthStrategyStep.ValidatePincode) {
            smugglingWay = false
            pinSentTo = phone
            return PinRequestResult(true, true, false, AccountError.UNKNOWN)
        }
        val code = (result as? AuthStrategyResult.Retry)?.answer?.errors?.firstOrNull()?.code
        smugglingWay = code == AuthStrategyErrorCode.FAILED_SENT_PINCODE
        return PinRequestResult(false, true, smugglingWay, code.toAccountError())
    }

    override fun shouldOpenSmugglingWay(): Boolean = smugglingWay

    override fun onCannotLogin() {
        smugglingWay = true
    }
}

/** The screens' error for a login strategy's error code. */
internal fun AuthStrategyErrorCode?.toAccountError(): AccountError = when (this) {
    AuthStrategyErrorCode.EMPTY_PHONE_NUMBER, AuthStrategyErrorCode.BAD_PHONE_NUMBER,
    AuthStrategyErrorCode.INVALID_PHONE_FORMAT -> AccountError.PHONE_ERROR
    AuthStrategyErrorCode.PINCODE_WAS_SENT_RECENTLY, AuthStrategyErrorCode.SEND_PINCODE_SMS_LIMIT,
    AuthStrategyErrorCode.SEND_PINCODE_SMS_LIMIT_SHORT, AuthStrategyErrorCode.SEND_PINCODE_SMS_LIMIT_MEDIUM ->
        AccountError.CHECK_OFTEN
    AuthStrategyErrorCode.RETRIES_EXCEEDED, AuthStrategyErrorCode.SUBMIT_PINCODE_LIMIT -> AccountError.TOO_MANY_TRIES
    AuthStrategyErrorCode.BAD_PINCODE -> AccountError.PIN_INVALID
    AuthStrategyErrorCode.PINCODE_SUBMIT_TIMEOUT_EXPIRED -> AccountError.PIN_INVALIDATED
    else -> AccountError.fromCode(this?.name.orEmpty())
}
