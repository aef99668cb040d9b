/*
 * Presenter events of the enter-name form: typing and saving.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterNameContract : AuthFormContract {
    fun onNameChanged(name: String)
    fun onSaveClicked()
}
