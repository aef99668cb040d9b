/*
 * Lists the social sign-in networks, each with a request code and its short server identifier.
 */
package ru.quarevio.client.repositories.user.data

import kotlinx.serialization.Serializable

@Serializable
enum class SocialType constructor(private val requestCode: Int, val serverValue: String) {
    GOOGLE(1255, "go"),
    FACEBOOK(1256, "fb"),
    VK(1257, "vk");

    companion object {
        /**
         * Returns null for any value that matches no serverValue exactly.
         */
        fun findByServerValue(value: String): SocialType? =
            values().find { socialType -> socialType.serverValue == value }
    }
}
