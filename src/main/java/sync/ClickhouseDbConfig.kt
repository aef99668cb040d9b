package sync

interface ClickhouseDbConfig {

    /**
     * Sends what is stored; the result tells the worker whether to run again and after how long.
     */
    suspend fun sync(): SyncResult

    class SyncResult(
        val isPending: Boolean,
        val delayMillis: Long = 0L,
    )
}
