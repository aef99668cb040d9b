package ru.quarevio.android.choosephotodialog.api

/**
 * Поддерживаемые соц. сети в диалоге выбора фото.
 */
enum class ChoosePhotoFromSocialType {
    /**
     * VKontakte.
     */
    VK,

    /**
     * Facebook.
     */
    FB,

    /**
     * Google.
     */
    GOOGLE
}
