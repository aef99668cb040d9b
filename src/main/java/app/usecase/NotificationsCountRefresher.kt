package app.usecase

/**
 * Asks the server for the current notifications badge count.
 */
interface NotificationsCountRefresher {
    fun refresh()
}
