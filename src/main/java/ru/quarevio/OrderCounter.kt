package ru.quarevio

/** Counts the client's orders on the server. */
interface OrderCounter {
    suspend fun countOrders(projectId: Long): Long
}
