package ru.quarevio

/**
 * Where the current JWT credential is kept between requests.
 */
interface CredentialStore {
    fun load(): Credential?
    fun save(credential: Credential)
    fun clear()
}
