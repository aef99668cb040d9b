/*
 * Accepts an ErrorData value and performs no action with it.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.ErrorData

private object ErrorDataLambda : Function1<ErrorData, Unit> {
    override fun invoke(errorData: ErrorData) {}
}
