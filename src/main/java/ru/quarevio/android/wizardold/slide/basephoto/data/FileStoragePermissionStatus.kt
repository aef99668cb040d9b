/*
 * Lists three file storage permission states: granted, or request through the system dialog or a
 * custom one.
 */
package ru.quarevio.android.wizardold.slide.basephoto.data

enum class FileStoragePermissionStatus {
    GRANTED,
    REQUEST_WITH_SYSTEM_DIALOG,
    REQUEST_WITH_CUSTOM_DIALOG,
}
