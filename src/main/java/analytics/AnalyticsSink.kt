package analytics

/**
 * Where the analytics logger may also write; optional.
 */
interface AnalyticsSink
