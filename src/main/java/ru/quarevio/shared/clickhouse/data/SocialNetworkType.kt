/*
 * Lists social networks with their event strings; Google is sent as "google", not the "go" that
 * PhotoSource uses.
 */
package ru.quarevio.shared.clickhouse.data

enum class SocialNetworkType(val apiValue: String) {
    FACEBOOK("fb"),
    VK("vk"),
    GOOGLE("google"),
    APPLE("apple")
}
