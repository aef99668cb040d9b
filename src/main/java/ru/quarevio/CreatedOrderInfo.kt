package ru.quarevio

/** An order the wizard created whose save failed; the next start saves it again. */
data class CreatedOrderInfo(
    val authToken: String?,
    val orderId: Long,
    val orderToken: String?,
    val requestSessionId: String?,
)
