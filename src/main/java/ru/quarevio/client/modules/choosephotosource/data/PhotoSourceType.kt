package ru.quarevio.client.modules.choosephotosource.data

import ru.quarevio.client.repositories.user.data.SocialType

enum class PhotoSourceType(val apiValue: String) {
    /**
     * Social entries reuse SocialType's serverValue, so both enums send the same string.
     */
    GOOGLE(SocialType.GOOGLE.serverValue),
    FACEBOOK(SocialType.FACEBOOK.serverValue),
    VK(SocialType.VK.serverValue),
    CAMERA("Camera"),
    GALLERY("Gallery")

    ;

    companion object
}
