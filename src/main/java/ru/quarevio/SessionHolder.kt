package ru.quarevio

import kotlinx.coroutines.sync.Mutex

/**
 * The credential store with the lock that every reader and writer of it takes.
 */
class SessionHolder(
    val storage: CredentialStore,
    val mutex: Mutex = Mutex(),
)
