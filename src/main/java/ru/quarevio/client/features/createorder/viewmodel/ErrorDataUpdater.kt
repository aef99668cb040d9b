/*
 * Copies the error title and description from the CreateOrderState captured at construction onto a
 * mutable ErrorData, so later state changes are not reflected.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.CreateOrderState
import ru.quarevio.ErrorData

internal class ErrorDataUpdater(private val state: CreateOrderState) : (ErrorData) -> Unit {
    override fun invoke(data: ErrorData) {
        data.title = state.errorTitle
        data.description = state.errorDescription
    }
}
