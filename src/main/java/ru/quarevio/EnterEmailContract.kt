/*
 * Presenter events of the enter-e-mail form: typing, submitting and going back.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterEmailContract : AuthFormContract {
    fun onEmailChanged(email: String)
    fun onSubmitButtonClick()
    fun onBackClick()
}
