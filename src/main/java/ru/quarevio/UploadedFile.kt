package ru.quarevio

/** A file the server stored, or the error it gave for it. */
data class UploadedFile(val id: Int, val uri: String?, val errorMessage: String? = null)
