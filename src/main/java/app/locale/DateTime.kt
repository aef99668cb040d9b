package app.locale

object DateTime {
    /**
     * Milliseconds since the epoch.
     */
    fun now(): Long = System.currentTimeMillis()
}
