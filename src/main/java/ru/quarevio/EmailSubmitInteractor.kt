package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The signed-in user's e-mail, and a new confirmation link sent to it. */
interface EmailSubmitInteractor {
    fun getEmail(): String?

    /** True once the link is sent; a refusal throws. */
    suspend fun repeatEmail(email: String): Boolean
}
