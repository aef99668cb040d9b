package ru.quarevio

import android.net.Uri

/** A photo the upload service sends: the picked photo, the prepared file and its order (-1 for none). */
class PhotoUpload(@JvmField val uri: Uri, @JvmField val filePath: String, @JvmField val orderId: Long)
