/*
 * Error handler that ignores every ErrorData it receives.
 */
package ru.quarevio.client.modules.localphotopicker.viewmodel

import ru.quarevio.ErrorData

internal object EmptyErrorDataHandler : (ErrorData) -> Unit {
    override fun invoke(data: ErrorData) = Unit
}
