package ru.quarevio

/** The client of an order as its details show them: name, registration text, contacts comment and avatar. */
data class OrderClient(
    val name: String?,
    val registrationDate: String?,
    val confirmedContactsComment: String?,
    val avatarUrl: String?,
)
