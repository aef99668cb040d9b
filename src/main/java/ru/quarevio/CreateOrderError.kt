package ru.quarevio

/** The create-order screen's error, with the wizard's slide count that the delete dialog takes. */
data class CreateOrderError(val state: Any?, val slideId: Int)
