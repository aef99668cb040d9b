package ru.quarevio

import android.content.Context

/** A photo to send into a chat. */
class UploadRequest(val context: Context, val chatId: String, val fileUri: String)
