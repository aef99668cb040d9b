package ru.quarevio

import javax.inject.Provider

/** The error reporter of the chat screen's host; the create-order screen's error handler. */
class ErrorHandlerProvider<T> private constructor(private val value: () -> T) : Provider<T> {
    override fun get(): T = value()

    companion object {
        operator fun invoke(dependencies: ChatDependencies): ErrorHandlerProvider<ErrorReporter> =
            ErrorHandlerProvider(dependencies::errorReporter)

        operator fun invoke(component: CreateOrderComponent) = ErrorHandlerProvider(component::errorHandler)
    }
}
