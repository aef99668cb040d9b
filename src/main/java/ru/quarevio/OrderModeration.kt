package ru.quarevio

/** An order's moderation session. */
data class OrderModeration(val orderHash: String)
