package ru.quarevio

import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType

/** Where the registration photo step goes: a photo source, or past the step. */
interface PhotoSourceRouter {
    fun openSource(type: LoginPhotoSourceType)

    fun skipPhoto()
}
