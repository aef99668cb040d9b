/*
 * Records that the user chose to contact the developers by email from the cannot-login popup, in
 * two analytics channels, then launches the supplied intent.
 */
package ru.quarevio.client.modules.activities

import android.content.Intent
import ru.quarevio.AnalyticsEvent
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class TryShowSmugglingPopupAction(
        private val activity: MainActivity,
        private val intent: Intent
) : () -> Unit {

    override fun invoke() {
        activity.eventTracker.track(
                ClickhouseEvent.ContactDevelopers(
                        "email",
                        FromSection.CANNOT_LOGIN_POPUP
                )
        )
        // Both events are recorded before the intent is launched.
        activity.analytics.send(AnalyticsEvent.ContactSupport("email"))
        activity.startActivity(intent)
    }

}
