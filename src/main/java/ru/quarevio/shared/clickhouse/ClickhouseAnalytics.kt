/*
 * Declares the analytics entry point and a builder for it. build() creates one configured object
 * through AttrStyleables, opens a Database on a driver from the transport, and passes both, with
 * the injected dependencies and the builder's current settings, to ClickhouseEngine.
 */
package ru.quarevio.shared.clickhouse

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AttrStyleables
import ru.quarevio.ClientLogger
import ru.quarevio.ClickhouseEndpoints
import ru.quarevio.ClickhouseProvider
import ru.quarevio.CommandExecutor
import ru.quarevio.Database
import ru.quarevio.DatabaseConfig
import ru.quarevio.DispatcherProvider
import ru.quarevio.ErrorReporter
import ru.quarevio.HttpTransport
import ru.quarevio.LifecycleCallbacks
import ru.quarevio.PluginExceptions
import ru.quarevio.Session
import ru.quarevio.UserStore
import ru.quarevio.shared.clickhouse.db.DatabaseImpl
import ru.quarevio.shared.clickhouse.db.adapters.ParameterValueAdapter
import ru.quarevio.shared.clickhouse.network.EventSenderImpl

interface ClickhouseAnalytics {

    fun getEventQueue(): LifecycleCallbacks

    fun getConfig(): AnalyticsTracker

    fun getSession(): Session

    /**
     * The internal constructor limits creation to this module; dependencies reach ClickhouseEngine
     * under other names, for example commonParams as commons and userStore as networkUtils.
     */
    class Builder internal constructor(
        private val provider: ClickhouseProvider,
        private val transport: HttpTransport,
        private val commonParams: CommonParamsHelper,
        private val eventConfig: CommandExecutor,
        private val userStore: UserStore,
        private val timeSource: ClientLogger
    ) {

        /**
         * Defaults for the two interval properties; the units differ, so 30 means thirty seconds
         * while 3_000 means three seconds.
         */
        private companion object {
            const val DEFAULT_CONFIG_FLUSH_INTERVAL_SECONDS = 30L
            const val DEFAULT_FLUSH_INTERVAL_MILLIS = 3_000L
        }

        /**
         * When left null, null is passed to both DatabaseImpl and the engine as their logger.
         */
        var storage: ErrorReporter? = null
        /**
         * Both intervals are read only when build() runs, so later assignments do not reach an
         * engine already built.
         */
        var flushIntervalSeconds: Long = DEFAULT_CONFIG_FLUSH_INTERVAL_SECONDS
        var flushIntervalMillis: Long = DEFAULT_FLUSH_INTERVAL_MILLIS

        fun build(): ClickhouseAnalytics {
            // This one instance backs both ParameterValueAdapter and the engine's jsonSerializer.
            val json = AttrStyleables.create { it.enabled = true }
            val driver = transport.createDriver(ClickhouseEndpoints.instance)
            val database = Database(
                driver,
                DatabaseConfig(ParameterValueAdapter(json))
            )

            return ClickhouseEngine(
                db = DatabaseImpl(
                    database = database,
                    logger = storage
                ),
                client = EventSenderImpl(eventConfig),
                httpClient = provider,
                flushIntervalSeconds = flushIntervalSeconds,
                flushIntervalMillis = flushIntervalMillis,
                jsonSerializer = json,
                logger = storage,
                commons = commonParams,
                networkUtils = userStore,
                timeSource = timeSource,
                scope = {
                    CoroutineScope(context = PluginExceptions.create() + DispatcherProvider.default)
                }
            )
        }

    }

}
