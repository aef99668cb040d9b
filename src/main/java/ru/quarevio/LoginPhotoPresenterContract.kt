package ru.quarevio

import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType

/** What the registration photo step's screen tells its presenter. */
interface LoginPhotoPresenterContract : Presenter {
    val errorState: ErrorHandler
    val errorData: (ErrorData) -> Unit

    fun getScreenName(): String

    fun onViewCreatedFirstTime()

    fun onPhotoUploaded(photo: String)

    fun onSkipPhoto()

    fun onSourceSelected(type: LoginPhotoSourceType)
}
