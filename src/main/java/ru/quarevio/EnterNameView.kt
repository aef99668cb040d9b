/*
 * The screen controls the enter-name presenter drives; showError takes its message as an Int,
 * while setTitle takes text.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterNameView {
    fun setTitle(title: String?)
    fun setName(name: String)
    fun setNameEditable(editable: Boolean)
    fun showForm()
    fun setSaveEnabled(enabled: Boolean)
    fun showError(message: Int)
    fun clearErrors()
    fun setProgressVisible(visible: Boolean)
}
