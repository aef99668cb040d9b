/*
 * Builds the notifications dispatcher by wiring three request executors, a push-token provider and
 * a state storage into NotificationsDispatcherImpl. The same commandExecutor and sessionProvider
 * instances go to every executor, so all outgoing notification requests share one transport and
 * one session source. Each call to create builds a new set of objects, and nothing is kept in the
 * factory.
 */
package ru.quarevio.client.repositories.notifications

import android.content.Context
import ru.quarevio.AppInfoProvider
import kotlinx.serialization.json.Json
import ru.quarevio.CommandExecutor
import ru.quarevio.DeviceRegistrar
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggle
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.PushTokenProvider
import ru.quarevio.PushSessionProvider
import ru.quarevio.client.repositories.notifications.executors.common.CommonNotificationsRequestsExecutorImpl
import ru.quarevio.client.repositories.notifications.executors.marketing.MarketingNotificationsSubscriptionExecutorImpl
import ru.quarevio.client.repositories.notifications.executors.transactional.TransactionalNotificationsSubscriptionExecutorImpl
import ru.quarevio.client.repositories.notifications.internal.NotificationsDispatcherImpl
import ru.quarevio.client.repositories.notifications.storages.states.NotificationsStateStorageImpl

object NotificationsDispatcherFactory {
    /**
     * Marked static so Java callers can call NotificationsDispatcherFactory.create directly
     * instead of going through INSTANCE.
     */
    @JvmStatic
    fun create(
        commandExecutor: CommandExecutor,
        appState: DeviceRegistrar,
        featureToggle: FeatureToggle,
        sessionProvider: PushSessionProvider,
        errorReporter: ErrorReporter,
        context: Context,
        appInfoProvider: AppInfoProvider
    ): NotificationsDispatcher {
        val transactionalExecutor = TransactionalNotificationsSubscriptionExecutorImpl(
            commandExecutor,
            appState,
            sessionProvider
        )
        // Unlike the transactional executor, the marketing one also gets appInfoProvider, whose
        // hash fills the hash field of its commands.
        val marketingExecutor = MarketingNotificationsSubscriptionExecutorImpl(
            commandExecutor,
            appState,
            sessionProvider,
            appInfoProvider
        )
        val commonExecutor =
            CommonNotificationsRequestsExecutorImpl(commandExecutor, sessionProvider, appInfoProvider)
        val tokenProvider = PushTokenProvider(context)
        // Json {} gives a Json instance with default configuration for the storage.
        val stateStorage =
            NotificationsStateStorageImpl(context, Json {})
        // featureToggle and errorReporter go only to the dispatcher, never to the executors.
        val dispatcher = NotificationsDispatcherImpl(
            transactionalExecutor,
            marketingExecutor,
            commonExecutor,
            tokenProvider,
            stateStorage,
            featureToggle,
            sessionProvider,
            errorReporter
        )
        return dispatcher
    }
}
