package ru.quarevio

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
