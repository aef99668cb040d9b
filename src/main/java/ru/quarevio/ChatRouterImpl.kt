/*
 * Carries out the chat's navigation with Android intents and fragment transactions. Intents go
 * through start, which prefers the activity on screen and reports a missing handler through
 * onFail. Opening a profile and closing need a suitable current activity, and without one they do
 * nothing.
 */
package ru.quarevio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.fragment.app.FragmentActivity
import ru.quarevio.client.activities.ImagePagerActivity
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Where the chat screen leads, from the activity that shows it: the dialer, the contacts, the
 * browser, the photos' gallery and the specialist's profile, and back out of the chat.
 */
class ChatRouterImpl(
    private val context: Context,
    private val currentActivity: () -> Activity?,
) : ChatRouter {

    /**
     * Without an activity, the application context starts the intent, and that needs
     * FLAG_ACTIVITY_NEW_TASK; ActivityNotFoundException turns into onFail, which by default does
     * nothing.
     */
    private fun start(intent: Intent, onFail: () -> Unit = {}) {
        val activity = currentActivity()
        try {
            if (activity != null) activity.startActivity(intent) else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            onFail()
        }
    }

    /**
     * No onFail is given, so with no contacts app the request is dropped silently.
     */
    override fun addToContacts(phone: String) = start(
        Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI).putExtra(ContactsContract.Intents.Insert.PHONE, phone)
    )

    /** The specialist's profile in the chat's order opens over the chat, so back returns to it. */
    override fun openProfile(profileId: String, params: ChatModuleContext, isFromSupressBlock: Boolean, from: FromSection) {
        val profile = ProfileContext(
            null, null, profileId, params.orderId, null, null, null, null, ActionsBehaviour.NORMAL, OrderSource.UC_SEARCH_PROFILE,
            false, true, null, null, AnalyticsBundle(from, null, null), null, false,
        )
        (currentActivity() as? AppActivity)?.navigateTo(ProfileFragment.TAG, addToBackStack = true, keepState = false) {
            ProfileFragment.newInstance(profile)
        }
    }

    override fun openUrl(url: String, onFail: () -> Unit) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)), onFail)

    override fun openWebView(title: String, url: String) = openUrl(url) {}

    /**
     * Pops the newest entry from the back stack of the current FragmentActivity's fragment
     * manager.
     */
    override fun close() {
        (currentActivity() as? FragmentActivity)?.supportFragmentManager?.popBackStack()
    }

    /**
     * ACTION_DIAL only fills in the dialer with tel:<phone>; the user still places the call.
     */
    override fun callPhone(phone: String, onFail: () -> Unit) = start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), onFail)

    /**
     * Each url is wrapped as an ImageItem in an ArrayList, a Serializable list that putExtra
     * accepts.
     */
    override fun openGallery(position: Int, urls: List<String>) = start(
        Intent(context, ImagePagerActivity::class.java)
            .putExtra("EX_IMAGE_LIST", ArrayList(urls.map { ImageItem(it, null) }))
            .putExtra("EX_IMAGE_POSITION", position)
            .putExtra("EX_CALLER_TYPE", ImagePagerActivity.CallerType.CHAT),
    )

    /**
     * Shows time as a long toast; without a current activity nothing is shown.
     */
    override fun showCallbackTime(time: String, orderId: Long) {
        currentActivity()?.let { android.widget.Toast.makeText(it, time, android.widget.Toast.LENGTH_LONG).show() }
    }
}
