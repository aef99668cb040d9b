/*
 * Implements AnalyticsLogger over a general logger, a client logger, a Clickhouse tracker and an
 * optional sink that may be null.
 */
package logging.clickhouse

import logging.ClientLogger
import common.Logger
import analytics.AnalyticsLogger
import analytics.AnalyticsSink
import ru.quarevio.shared.clickhouse.ClickhouseTracker

class AnalyticsLoggerImpl(
    private val logger: Logger,
    private val clientLogger: ClientLogger,
    private val clickhouseTracker: ClickhouseTracker,
    private val sink: AnalyticsSink?,
) : AnalyticsLogger
