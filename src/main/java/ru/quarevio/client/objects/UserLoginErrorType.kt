/*
 * Enumerates three login error kinds: unauthorized, no network, or unknown.
 */
package ru.quarevio.client.objects

enum class UserLoginErrorType {
    UNAUTHORIZED,
    NO_NETWORK,
    UNKNOWN
}
