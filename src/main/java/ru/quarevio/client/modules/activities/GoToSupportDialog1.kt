/*
 * Starts an email to support from the side menu. It first records the contact in analytics and in
 * the event tracker. It then builds an email intent from the current user's email, the site id and
 * the stored Android id, and opens a chooser.
 */
package ru.quarevio.client.modules.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import ru.quarevio.AnalyticsEvent
import ru.quarevio.ConfigKeys
import ru.quarevio.EmailIntentBuilder
import ru.quarevio.Function0
import ru.quarevio.Logger
import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class GoToSupportDialog1(val activity: MainActivity) : Function0<Any> {
  override fun invoke() {
    activity.analytics.track(
      AnalyticsEvent.ContactSupport("Email")
    )

    activity.eventTracker.trackEvent(
      ClickhouseEvent.ContactDevelopers(
        supportMethod = "Email",
        fromSection = FromSection.SIDE_MENU,
      )
    )

    // currentUser may be null; in that case the intent is built with a null email.
    val user = activity.userRepository.currentUser
    val emailIntent = EmailIntentBuilder(
      email = user?.email,
      callcenterId = activity.orderInfoManager.siteId(),
      androidId = activity.preferences.get(ConfigKeys.Strings.ANDROID_ID),
      isProfi = true,
    ).build(activity)

    // The events are tracked before this point, so a failed launch still counts as a contact. If
    // no app can take the intent, the code shows a toast and logs the error.
    try {
      activity.startActivity(Intent.createChooser(emailIntent, "Send email"))
    } catch (ex: ActivityNotFoundException) {
      Toast.makeText(activity, R.string.email_error, Toast.LENGTH_SHORT).show()
      Logger.logError("Logger TAG", ex)
    }
  }
}
