/*
 * Maps each token update kind, renew or touch, to its auth URL path.
 */
package ru.quarevio.shared.network.credential

enum class UpdateTokenType(private val urlExtension: String) {
    RENEW("/auth/token/renew"),
    TOUCH("/auth/token/touch");

    fun getUrlExtension(): String = urlExtension
}
