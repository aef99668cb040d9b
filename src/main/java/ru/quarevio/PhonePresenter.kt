/*
 * The phone screen's presenter: phone input, the pin request, progress, the formatted phone and
 * the timer.
 */
package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

interface PhonePresenter : Presenter {
    val errorTracker: ErrorHandler

    fun getScreenName(): String

    fun onPhoneTextChanged(phone: String, formattedPhone: String, phoneMaskFilled: Boolean)
    fun onRequestPinClicked()
    fun hideProgress()
    fun showFormattedPhone()
    fun createTimer(shouldGoForward: Boolean)

    /**
     * Reports the message as a client-error banner tagged with getScreenName, so an implementer
     * only supplies the tracker and the name.
     */
    fun showErrorMessage(message: String) =
        errorTracker.reportBanner(message, ru.quarevio.shared.errortracker.data.ErrorType.CLIENT_ERROR, getScreenName())
}
