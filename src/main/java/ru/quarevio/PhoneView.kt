/*
 * The calls the phone screen's view takes: title, back button, legal text with its click,
 * formatted phone, submit, progress, timer and errors.
 */
package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

interface PhoneView {
    fun setTitle(title: String)
    fun setBackVisible(visible: Boolean)
    fun showLegalText(text: CharSequence, onClick: () -> Unit)
    fun setFormattedPhone(phone: String)
    fun setSubmitEnabled(enabled: Boolean)
    fun setProgress(visible: Boolean)
    fun showTimer(text: String)
    fun resetTimer()
    fun showError(message: Int)
    fun clearErrors()
}
