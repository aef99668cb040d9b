package ru.quarevio

import ru.quarevio.shared.summary.data.ValidationError

/** The order made from a published summary, or the checks it failed. */
class PublishResult(
    val orderId: Long?,
    val errors: List<ValidationError>,
)
