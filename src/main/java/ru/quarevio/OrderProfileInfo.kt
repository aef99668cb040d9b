package ru.quarevio

/** Where the specialist added to an order came from, as analytics takes it. */
data class OrderProfileInfo(val source: String?, val sourceDetails: String?)
