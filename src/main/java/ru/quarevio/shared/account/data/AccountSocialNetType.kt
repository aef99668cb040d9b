package ru.quarevio.shared.account.data

/** The social network an account's data is taken from. */
enum class AccountSocialNetType(val apiValue: String) {
    FACEBOOK("fb"),
    VK("vk"),
    GOOGLE("google"),
    APPLE("apple"),
}
