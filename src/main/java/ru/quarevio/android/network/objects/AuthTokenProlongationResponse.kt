/*
 * Holds a token prolongation result: a success flag and an optional coded error.
 */
package ru.quarevio.android.network.objects

data class AuthTokenProlongationResponse(val success: Boolean, val error: Error?) {
    enum class Error(val code: String) {
        NOT_ALLOWED("not allowed"),
        FORBIDDEN("forbidden");

        companion object
    }
}
