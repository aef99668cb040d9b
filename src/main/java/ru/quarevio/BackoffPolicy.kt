/*
 * Suspending calls that wait for or renew the JWT credential; each renewal returns the new
 * credential.
 */
package ru.quarevio

interface BackoffPolicy {
    suspend fun waitForTokenUpdate()
    suspend fun updateCurrentJwtToken()
    suspend fun updateJwtToken(oldCredential: Credential): Credential
    suspend fun touchToken(oldCredential: Credential): Credential
}
