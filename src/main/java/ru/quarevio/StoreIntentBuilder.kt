package ru.quarevio

import android.content.Context
import android.content.Intent
import android.net.Uri

/** The intent that opens this app's page in the store; null when nothing on the device can open it. */
class StoreIntentBuilder {
    fun buildStoreIntent(context: Context): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        return intent.takeIf { it.resolveActivity(context.packageManager) != null }
    }
}
