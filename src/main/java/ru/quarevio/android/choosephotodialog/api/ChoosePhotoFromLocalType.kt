package ru.quarevio.android.choosephotodialog.api

/**
 * Типы локальных источников загрузки изображений.
 */
enum class ChoosePhotoFromLocalType {
    /**
     * Источник из галереи.
     */
    GALLERY,

    /**
     * Источник из камеры.
     */
    CAMERA
}
