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

    fun onSocialTypeChosen(socialType: SocialType)

    fun onPhoneAuthChosen()

    fun onBecomeSpecialistButtonClicked()

    fun onChangeCityButtonClicked()

    fun onErrorRetryClicked()
}

/** A screen that gets the answers of the dialogs it opened. */
interface ActivityResultFragment {
    fun onGeoPopupResult(actionId: String, result: DialogResult?)
}

/** The intro screen: the login buttons, the city and the geo popup. */
interface ForceLoginView {
    fun setFacebookButtonVisible(isVisible: Boolean)

    fun setGoogleButtonVisible(isVisible: Boolean)

    fun showSelectedCity(cityName: String)

    fun showDialog(dialog: DialogBuilder)

    fun showErrorMessage(message: String)

    fun showError(errorType: ErrorType)

    fun retry()
}

interface ForceLoginRouter {
    fun openAuthScreen(type: AuthStrategyType)

    /** Opens the specialists' app or its store page; [onFailure] when nothing can open it. */
    fun openBecomeSpecialist(onSuccess: (redirectedToAppStore: Boolean) -> Unit, onFailure: () -> Unit)

    fun openCitySelection(isGeoAvailable: Boolean, fromSection: FromSection)
}

/** The city, the social logins on offer and the city-by-IP popup of the intro screen. */
interface ForceLoginInteractor {
    fun observeSelectedCity(): Flow<CityInfo?>

    suspend fun isFacebookAuthAvailable(): Boolean

    suspend fun isGoogleAuthAvailable(): Boolean

    suspend fun isGeoAvailable(): Boolean

    fun shouldShowGeoPopup(): Boolean

    fun markGeoPopupShown()
}

/** The selected city. */
data class CityInfo(val id: String, val name: String)

/** The city the geo popup suggested, handed back with the popup's answer. */
@Parcelize
data class GeoDialogResult(val cityId: String, val cityName: String) : DialogResult
