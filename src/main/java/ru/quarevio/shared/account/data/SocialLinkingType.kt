/*
 * Social linking kinds, each holding a fixed API string that getApiValue returns.
 */
package ru.quarevio.shared.account.data

enum class SocialLinkingType(private val apiValue: String) {
    LINK_FB("linkFb"),
    LINK_VK("linkVk"),
    LINK_GOOGLE("linkGo"),
    LINK_APPLE("linkApple");

    fun getApiValue() = apiValue
}
