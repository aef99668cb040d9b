/*
 * User events of the e-mail-sent screen, plus restoring its saved state.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

interface EmailSubmitViewOutput {
    fun onBackPressed()
    fun onCloseClicked()
    fun onChangeEmailClicked()
    fun onRepeatEmailClicked()
    fun restoreState()
}
