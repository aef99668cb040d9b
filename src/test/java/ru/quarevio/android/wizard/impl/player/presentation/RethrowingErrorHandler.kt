package ru.quarevio.android.wizard.impl.player.presentation

import java.lang.reflect.Proxy
import ru.quarevio.ErrorHandler

/** An error handler that throws whatever error it is handed, so a test fails on it. */
internal fun rethrowingErrorHandler(): ErrorHandler = Proxy.newProxyInstance(
    ErrorHandler::class.java.classLoader, arrayOf(ErrorHandler::class.java)
) { _, _, args -> throw args?.firstOrNull { it is Throwable } as? Throwable ?: IllegalStateException("No error") } as ErrorHandler
