/*
 * Builds a mailto SENDTO intent to support. Its body lists the phone, order and device id when
 * they are known, then the app role, version and Android release, one per line.
 */
package ru.quarevio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import ru.quarevio.client.R

/** A letter to support, with what support needs to find the user: phone, order, device, app version. */
class EmailIntentBuilder(
    private val phone: String?,
    private val orderId: String?,
    private val deviceId: String?,
    private val isClient: Boolean,
) {
    fun build(context: Context): Intent {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // listOfNotNull drops the lines for an absent phone, order or device, but the app line is
        // always there. The prefix leaves two newlines first, so with only a phone the body is
        // "\n\n<phone line>\n<app line>".
        val body = listOfNotNull(
            phone?.let { context.getString(R.string.feedback_email_phone, it) },
            orderId?.let { context.getString(R.string.feedback_email_order, it) },
            deviceId?.let { context.getString(R.string.feedback_email_device, it) },
            context.getString(R.string.feedback_email_app, if (isClient) "client" else "specialist", version, Build.VERSION.RELEASE),
        ).joinToString("\n", prefix = "\n\n")
        // SENDTO with a bare mailto URI offers only e-mail apps, and the recipient goes in
        // EXTRA_EMAIL as an array.
        return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.feedback_email_address)))
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
            putExtra(Intent.EXTRA_TEXT, body)
        }
    }
}
