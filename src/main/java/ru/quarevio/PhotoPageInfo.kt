package ru.quarevio

import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType

/** How the user came to the photo step (the login type), for the page-shown event. */
interface PhotoPageInfo {
    val info: String
}
