package ru.quarevio.client.modules.choosephotosource.data

import ru.quarevio.client.repositories.user.data.SocialType

enum class PhotoSourceType(val apiValue: String) {
    /**
     * Social entries reuse SocialType's apiValue, so both enums send the same string.
     */
    GOOGLE(SocialType.GOOGLE.apiValue),
    FACEBOOK(SocialType.FACEBOOK.apiValue),
    VK(SocialType.VK.apiValue),
    CAMERA("Camera"),
    GALLERY("Gallery")

    ;

    companion object
}
