package ru.quarevio

import ru.quarevio.shared.clickhouse.data.ErrorType

/**
 * Why a login by a deep-link token failed; apiValue is the error_type sent with the event.
 */
sealed class DeeplinkError(val apiValue: String) {
    object Unauthorized : DeeplinkError("unauthorized")

    class Other(code: ErrorType) : DeeplinkError(code.apiValue)
}
