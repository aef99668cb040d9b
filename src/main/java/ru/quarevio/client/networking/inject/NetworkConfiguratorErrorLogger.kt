package ru.quarevio.client.networking.inject

import ru.quarevio.Logger2

internal object NetworkConfiguratorErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        // Every error is logged under one fixed tag and never rethrown.
        Logger2.logError("Logger TAG", throwable)
    }
}
