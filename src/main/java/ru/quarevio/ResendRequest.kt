package ru.quarevio

/** Where a code was sent and how long to wait before it may be sent again, for the code question it belongs to. */
data class ResendRequest(val questionId: Int, val phone: String, val timeout: Int?) {
    fun id(): Int = questionId
}
