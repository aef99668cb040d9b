package ru.quarevio.social.rn.data

import java.io.Serializable

/**
 * The account a social login gave: its token for the backend, id, token lifetime in seconds (null
 * when unknown) and e-mail.
 */
data class SocialUser(
    val token: String,
    val userId: String,
    val expiresIn: Int?,
    val email: String?,
) : Serializable
