/*
 * Fills the React Native shell's fields. Its native token storage is a session manager built over
 * the credential store, a user manager and the endpoints. It also gets the application's user
 * manager, notification helper and tracker.
 */
package ru.quarevio.client

import android.content.Context
import app.ads.AdsKey
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import app.preferences.CommonPreferences
import app.session.SessionManagerFactory
import kotlinx.serialization.json.Json
import ru.quarevio.AnalyticsEvent
import ru.quarevio.PushTokenProvider
import ru.quarevio.client.repositories.notifications.internal.NotificationsType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.credential.JwtCredentialType

/** Sets the React Native shell's fields from what the application holds. */
fun MainApplication.inject(activity: MainActivity) {
    val credentials = MainApplication.PreferencesCredentialStore(this)
    // The activity gets this new dispatcher, which wraps the application's dispatcher together
    // with the push token, rather than the application's dispatcher itself.
    val dispatcher = PushSettingsDispatcher(PushTokenProvider(this), notificationsDispatcher)
    activity.nativeTokenStorageDelegate = SessionManagerFactory().createSessionManager(
        this, dispatcher, object : CommonPreferences {
            // Every key gets the same answer.
            override fun get(key: AdsKey) = ""
        },
        PreferencesUserManager(this, credentials, userManager.appsFlyerId), credentials, endPointRegulator,
    )
    activity.userManager = userManager
    activity.notificationsDispatcher = dispatcher
    activity.notificationCenter = notificationHelper
    activity.clickhouseTracker = clickhouseTracker
}
