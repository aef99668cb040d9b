package ru.quarevio

/** The client's card as specialists see it with the order. */
data class MicroProfileItem(
    val name: String,
    val registrationDate: String?,
    val contactsComment: String?,
    val avatarUrl: String?,
) : OrderDetailsListItem
