package ru.quarevio

import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType

/** What the registration photo step's screen tells its presenter. */
interface LoginPhotoPresenterContract : Presenter {
    val errorState: ErrorHandler3
    val errorData: (ErrorData) -> Unit

    fun getScreenName(): String

    fun onViewCreatedFirstTime()

    fun onPhotoUploaded(photo: String)

    fun onSkipPhoto()

    fun onSourceSelected(type: LoginPhotoSourceType)
}

/** The registration photo step's screen. */
interface LoginPhotoView {
    fun setSkipButtonTitle(title: String)

    fun setFacebookAvailable(isAvailable: Boolean)
}

/** Where the registration photo step goes: a photo source, or past the step. */
interface PhotoSourceRouter {
    fun openSource(type: LoginPhotoSourceType)

    fun skipPhoto()
}

/** How the user came to the photo step (the login type), for the page-shown event. */
interface PhotoPageInfo {
    val info: String
}
