package ru.quarevio

/** The order's number and the date it was made; a long tap copies the number. */
data class OrderNumberItem(val number: String, val date: String) : OrderDetailsListItem
