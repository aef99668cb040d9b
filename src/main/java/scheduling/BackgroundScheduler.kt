package scheduling

/** Runs the analytics flush in the background. */
interface BackgroundScheduler {
    fun schedule(delayMillis: Long)
}
