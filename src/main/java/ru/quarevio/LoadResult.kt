package ru.quarevio

/** What a repository answers for a [LoadSource]: the data, a failure, or nothing. */
sealed class LoadResult<out T> {
    class Success<out T>(val data: T) : LoadResult<T>() {
        val value: T get() = data
    }

    class Failure(val error: Throwable) : LoadResult<Nothing>() {
        val rawError: Throwable get() = error
    }

    object Empty : LoadResult<Nothing>()
}
