/*
 * Maps each token update kind to the URL path it requests.
 */
package ru.quarevio.shared.network.internal.tokenupdate

internal enum class UpdateTokenType(val urlExtension: String) {
    INIT("/auth/token/init"), RENEW("/auth/token/renew"), TOUCH("/auth/token/touch")
}
