package analytics

/**
 * The app's analytics logger, built from the logger, the client log, the Clickhouse tracker and a sink.
 */
interface AnalyticsLogger
