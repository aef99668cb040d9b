package ru.quarevio

/** What a repository answers for a [LoadSource]: the data, a failure, or nothing. */
sealed class LoadResult<out T> {
    class Success<out T>(val data: T) : LoadResult<T>() {
        val value: T get() = data
    }

    class Failure(val error: Throwable) : LoadResult<Nothing>() {
        val rawError: Throwable get() = error
    }

    object Empty : LoadResult<Nothing>()
}

/** A request that a repository answers through [LoadResult]s of [T]. */
interface LoadSource<T>

/** The requests that the orders repository serves. */
sealed class DataSource<T> : LoadSource<T> {
    /** The order from the cache, else from the server. */
    class CachedPresetRequest(val orderId: String) : DataSource<Order>()

    /** The order reloaded from the server into the cache. */
    class ParseOrderAction(val orderId: Long) : DataSource<Order>()

    /** The order's preset ordered for a day ("yyyy-MM-dd") and time ("HH:mm"). */
    class PresetOrderRequest(val orderId: Long, val presetId: String, val date: String, val time: String) : DataSource<OrderLocation>()

    /** A live status change applied to the cached order. */
    class UpdateOrderAction(val id: Long, val info: OrderStatusRequest) : DataSource<Unit>()
}
