package analytics

/**
 * User properties sent with every marketing event, and the page they were sent from.
 */
interface HeadersCollector {
    fun setFromPage(fromPage: String?)

    fun collectProperties(): Map<String, Any?>
}
