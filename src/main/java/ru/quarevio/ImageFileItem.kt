package ru.quarevio

/** A photo of the order; [fileName] is set while a file added here is not yet on the server. */
data class ImageFileItem(
    val id: Long,
    val path: String,
    val isLoading: Boolean,
    val fileName: String?,
    val hasError: Boolean,
)
