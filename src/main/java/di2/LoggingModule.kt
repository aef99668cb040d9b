/*
 * Builds analytics and connectivity objects through their factories' shared instances and keeps no
 * state. createMonitoringHelper wraps a NetworkMonitor, so it needs the result of createMonitor
 * first.
 */
package di2

import android.content.Context
import connectivity.NetworkMonitorFactory
import connectivity.NetworkStateSource
import core.Logger
import core.NetworkMonitor
import tracking.ClientLogger
import analytics.AnalyticsLogger
import analytics.AnalyticsLoggerFactory
import sinks.DefaultAnalyticsSink
import app.endpoint.EndPointRegulator
import app.analytics.factory.EventFactory
import app.analytics.factory.HashHolder
import user.UserManager
import ru.quarevio.shared.clickhouse.ClickhouseTracker

class LoggingModule {
    /**
     * Each call creates a fresh DefaultAnalyticsSink, so loggers built separately do not share a
     * sink.
     */
    fun createAnalyticsLogger(
        logger: Logger,
        clientLogger: ClientLogger,
        clickhouseTracker: ClickhouseTracker,
    ): AnalyticsLogger =
        AnalyticsLoggerFactory.instance.create(
            logger,
            clientLogger,
            clickhouseTracker,
            DefaultAnalyticsSink(),
        )

    fun createMonitor(
        context: Context,
        logger: Logger,
    ): NetworkMonitor = NetworkMonitorFactory.instance.create(context, logger)

    fun createMonitoringHelper(monitor: NetworkMonitor): NetworkStateSource =
        NetworkMonitorFactory.instance.createNetworkStateSource(monitor)

    /**
     * The AppsFlyer id and the current endpoint name are read once, at build time, and passed as
     * values; the regulator itself is not handed on.
     */
    fun createHashHolder(
        userManager: UserManager,
        endPointRegulator: EndPointRegulator,
    ): HashHolder = EventFactory.instance.createEvent(userManager.appsFlyerId, endPointRegulator.currentEndPoint().name())
}
