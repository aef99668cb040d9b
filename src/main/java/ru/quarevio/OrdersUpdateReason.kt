package ru.quarevio

/** Why the client's orders are loaded again from the server. */
enum class OrdersUpdateReason {
    UserChanged,
    MyOrdersShown,
}
