package ru.quarevio

/** Stores a value in the client's data on the backend. */
interface SetClientDataUseCase {
    suspend fun setClientGeo(key: String, value: String): Boolean
}
