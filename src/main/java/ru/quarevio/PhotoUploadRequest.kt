package ru.quarevio

import android.content.Context

/** The prepared account photo to upload. */
class PhotoUploadRequest(val context: Context, val fileUri: String)
