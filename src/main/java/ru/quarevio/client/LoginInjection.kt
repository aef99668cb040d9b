package ru.quarevio.client

import ru.quarevio.AppComponentImpl
import ru.quarevio.client.modules.activities.LoginActivity

/** Sets the login host's fields from what the application holds: the session and the app's deep links. */
internal fun MainApplication.inject(activity: LoginActivity) {
    activity.loginSession = userSession
    activity.deepLinkRouter = (appComponent as AppComponentImpl).deepLinkManager()
}
