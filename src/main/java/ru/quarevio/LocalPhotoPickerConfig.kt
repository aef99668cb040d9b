package ru.quarevio

import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource

/** What the local photo picker opens: the gallery or the camera. */
interface LocalPhotoPickerConfig {
    val source: LocalPhotoSource
}
