package ru.quarevio

import ru.quarevio.client.core.common.Gender

/** A specialist chosen for an order, as the order's card shows them. */
data class OrderExecutor(val name: String, val avatarUrl: String?, val isPerson: Boolean, val type: Gender)
