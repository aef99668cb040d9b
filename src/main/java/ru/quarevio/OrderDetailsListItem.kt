package ru.quarevio

/** A row of the order details list. */
interface OrderDetailsListItem
