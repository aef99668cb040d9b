package ru.quarevio

/** Logs in by the token that a deep link carries. */
interface DeeplinkLoginUseCase {
    suspend fun login(deeplink: String): DeeplinkLoginResult
}
