/*
 * Turns preset-screen actions into intents started from the current activity when there is one,
 * else from the stored context as a new task. Opening the preset details needs the current
 * activity to be an ActivityRouter. A missing handler app ends in the caller's fallback, or in
 * nothing.
 */
package ru.quarevio.client.feature.preset.domain

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.quarevio.ActivityRouter
import ru.quarevio.PresetInteractor
import ru.quarevio.shared.clickhouse.data.PaywallType

/** Where the preset screen leads from the activity that shows it: the dialer, a message to the preset's contact, a link and the preset's info page. */
class PresetInteractorImpl(
    private val context: Context,
    private val currentActivity: () -> Activity?,
) : PresetInteractor {

    /**
     * The activity is read once per call. A non-activity context can only start an activity with
     * FLAG_ACTIVITY_NEW_TASK, hence the flag on the fallback path.
     */
    private fun start(intent: Intent, onFail: () -> Unit = {}) {
        val activity = currentActivity()
        try {
            if (activity != null) activity.startActivity(intent) else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            onFail()
        }
    }

    override fun callPhone(phone: String?, onUnavailable: () -> Unit) {
        // A null or blank number calls onUnavailable without any intent; so does a device with no
        // dialer.
        if (phone.isNullOrBlank()) onUnavailable() else start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), onUnavailable)
    }

    override fun openChat(phone: String?) {
        // A null or blank number is ignored silently.
        if (!phone.isNullOrBlank()) start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")))
    }

    override fun openPresetInfo(presetId: Long, presetType: PaywallType) {
        (currentActivity() as? ActivityRouter)?.goToPresetDetails(presetId)
    }

    /**
     * Has no fallback: when no app handles the link, nothing happens.
     */
    override fun openUrl(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
