package ru.quarevio

/** Results that came while the player was stopped, by session id; the next start handles them. */
object PendingResults {
    val results: MutableMap<String, ExecutionResult> = java.util.concurrent.ConcurrentHashMap()
}
