/*
 * Clicks from the about screen, passed to whatever handles its actions.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

interface AboutAppViewOutput {
    fun onTermsOfUseClicked()
    fun onPrivacyPolicyClicked()
    fun onLicensesClicked()
    fun onBackPressed()
}
