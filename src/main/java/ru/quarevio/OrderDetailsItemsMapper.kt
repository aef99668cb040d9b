package ru.quarevio

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** The order details rows' date format and texts. */
class OrderDetailsItemsMapper(val resources: ResourceProvider) {
    val dateFormat: DateFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
}
