/*
 * Starts a phone call to support from the side menu, recording the contact in analytics and the
 * event tracker before dialling.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.AnalyticsEvent
import ru.quarevio.ConfigKeys
import ru.quarevio.Function0
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class GoToSupportDialog2(val activity: MainActivity) : Function0<Any> {
  override fun invoke() {
    // If no support phone is stored, it returns before any event is tracked or any call is placed.
    val phone = activity.preferences.get(ConfigKeys.Phones.SUPPORT) ?: run { return }
    activity.analytics.track(AnalyticsEvent.ContactSupport("Call"))
    activity.eventTracker.trackEvent(
      ClickhouseEvent.ContactDevelopers(
        supportMethod = "Call",
        fromSection = FromSection.SIDE_MENU,
      )
    )
    activity.callPhone(phone.callValue)
  }
}
