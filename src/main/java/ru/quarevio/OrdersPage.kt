package ru.quarevio

/** The client's orders as my orders shows them; [currentProjectName] is null when no one is signed in. */
class OrdersPage(
    val orders: List<Order>,
    val currentProjectName: String?,
    val isCached: Boolean = false,
)
