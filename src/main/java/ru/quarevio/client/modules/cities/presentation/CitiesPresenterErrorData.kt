package ru.quarevio.client.modules.cities.presentation

import ru.quarevio.ErrorData

/**
 * This is a stateless object, so every errorData read returns the same instance.
 */
internal object CitiesPresenterErrorData : (ErrorData) -> Unit {

    // The cities screen adds no extra error data
    override fun invoke(data: ErrorData) {
    }
}
