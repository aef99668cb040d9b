package ru.quarevio

/** The create-order view model's name for its screen's parameters. */
typealias OrderParams = CreateOrderParams
