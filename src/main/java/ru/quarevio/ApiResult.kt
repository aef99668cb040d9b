package ru.quarevio

/** A single call's outcome: the data, or the error that stopped it. */
sealed class ApiResult<out T> {
    class Success<out T>(val data: T) : ApiResult<T>()
    class Error(val error: Throwable) : ApiResult<Nothing>()

    /** The data; an error is thrown. */
    val value: T
        get() = when (this) {
            is Success -> data
            is Error -> throw error
        }
}
