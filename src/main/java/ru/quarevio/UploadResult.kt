package ru.quarevio

import android.net.Uri

/** How one queued photo's upload ended. */
class UploadResult(@JvmField val orderId: Long, @JvmField val uri: Uri, @JvmField val isSuccess: Boolean, @JvmField val photo: Photo?)
