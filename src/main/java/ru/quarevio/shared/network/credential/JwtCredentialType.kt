/*
 * Lists the three JWT credential kinds: client, order and session.
 */
package ru.quarevio.shared.network.credential

enum class JwtCredentialType {
    CLIENT,
    ORDER,
    SESSION,
}
