package injection

import android.content.Context
import android.util.Log
import app.analytics.factory.EventFactory
import app.logging.reportException
import app.usecase.NotificationsCountFactory
import ru.quarevio.Analytics
import ru.quarevio.EventBus
import ru.quarevio.UserSession
import ru.quarevio.client.MainApplication
import ru.quarevio.client.service.FcmService

/**
 * Fills the fields of the services that the system creates, from the Application's graph; the
 * Application's android injector calls it.
 */
object ServiceInjector {
    fun inject(target: Any, app: MainApplication) {
        if (target is FcmService) inject(target, app)
    }

    private fun inject(service: FcmService, app: MainApplication) {
        service.userSettings = PushSession(app)
        service.analyticsHelper = object : Analytics {}
        service.analyticsTracker = app.clickhouseTracker
        service.pushNotifier = app.notificationHelper
        service.deepLinkParser = deeplink.DeepLinkParser()
        service.orderRefresher = NotificationsCountFactory.createNotificationsCountUseCase(
            app.networkClient(),
            app.userManager,
            EventFactory.createEvent(app.userManager.appsFlyerId, app.endPointRegulator.currentEndpoint().salt),
            object : common.Logger {
                override fun log(throwable: Throwable) = reportException(app, throwable)
            },
        )
        // Nothing in the running app starts the notifications dispatcher yet: its events go to the log.
        service.eventDispatcher = EventBus { Log.d("EventBus", it::class.java.simpleName) }
    }

    /** The order token that pushes bring, kept in the app's preferences. */
    private class PushSession(context: Context) : UserSession {
        private val preferences = context.getSharedPreferences("push_session", Context.MODE_PRIVATE)

        override fun getUid(): String = ""

        override var orderToken: String?
            get() = preferences.getString("order_token", null)
            set(value) = preferences.edit().putString("order_token", value).apply()
    }
}
