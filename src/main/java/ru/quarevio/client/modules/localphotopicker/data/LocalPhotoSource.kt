/*
 * Names where a local photo is picked from and maps each source to a PhotoSource: the gallery to
 * DEVICE, the camera to CAMERA.
 */
package ru.quarevio.client.modules.localphotopicker.data

import ru.quarevio.shared.clickhouse.data.PhotoSource

/**
 * Тип источника выбора локальной фотографии
 */
enum class LocalPhotoSource(private val apiValue: String) {
    /**
     * Фотогалерея
     */
    GALLERY("Gallery"),

    /**
     * Камера
     */
    CAMERA("Camera");

    val photoSource: PhotoSource
        get() = when (this) {
            GALLERY -> PhotoSource.DEVICE
            CAMERA -> PhotoSource.CAMERA
        }
}
