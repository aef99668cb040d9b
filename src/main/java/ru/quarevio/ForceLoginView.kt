/*
 * Declares what the intro screen shows on the presenter's say: which social buttons appear, the
 * chosen city, dialogs, errors, and retry.
 */
package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/** The intro screen: the login buttons, the city and the geo popup. */
interface ForceLoginView {
    fun setFacebookButtonVisible(isVisible: Boolean)

    fun setGoogleButtonVisible(isVisible: Boolean)

    fun showSelectedCity(cityName: String)

    fun showDialog(dialog: DialogBuilder)

    fun showErrorMessage(message: String)

    /**
     * Takes an error type rather than text; the fragment turns it into a message through
     * ErrorState.
     */
    fun showError(errorType: ErrorType)

    /**
     * The fragment hides the shown error and starts its presenter again.
     */
    fun retry()
}
