/*
 * Declares the actions the intro screen forwards to its presenter, alongside an error tracker and
 * an error-data callback.
 */
package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/** What the intro (forced login) screen tells its presenter. */
interface ForceLoginContract : Presenter {
    val errorSource: ErrorTracker
    val errorData: (ErrorData) -> Unit

    /**
     * The social network the user picked; phone sign-in has its own method below.
     */
    fun onSocialTypeChosen(socialType: SocialType)

    fun onPhoneAuthChosen()

    fun onBecomeSpecialistButtonClicked()

    fun onChangeCityButtonClicked()

    fun onErrorRetryClicked()
}
