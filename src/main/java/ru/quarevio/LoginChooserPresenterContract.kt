/*
 * What the login chooser's screen tells its presenter: phone or social login chosen, back, pause.
 */
package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType

interface LoginChooserPresenterContract : Presenter {
    val errorState: ErrorHandler
    val errorData: (ErrorData) -> Unit

    fun getScreenName(): String

    fun onPause()

    fun onPhoneLoginChosen()

    fun onSocialLoginChosen(type: SocialType)

    fun goBack()
}
