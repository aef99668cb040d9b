package ru.quarevio

import android.net.Uri

/** The account photo the server stored. */
data class UploadedPhoto(val uri: Uri)
