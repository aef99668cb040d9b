/*
 * Serializable pair of an enabled flag and a source string.
 */
package ru.quarevio.shared.account.data

import kotlinx.serialization.Serializable

@Serializable
class SocialAccountLink(
    val enabled: Boolean,
    val source: String
)
