package ru.quarevio

import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType

/** The registration photo step's screen. */
interface LoginPhotoView {
    fun setSkipButtonTitle(title: String)

    fun setFacebookAvailable(isAvailable: Boolean)
}
