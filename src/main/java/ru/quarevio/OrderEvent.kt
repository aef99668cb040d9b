package ru.quarevio

/** An event about an order that a screen is told of. */
sealed class OrderEvent
