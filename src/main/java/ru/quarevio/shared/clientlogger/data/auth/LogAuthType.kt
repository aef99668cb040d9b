/*
 * Lists the sign-in methods a log record can carry, each paired with a short string code.
 */
package ru.quarevio.shared.clientlogger.data.auth

public enum class LogAuthType(private val apiValue: String) {
    PHONE("phone"),
    VK("vk"),
    FB("fb"),
    APPLE("apple"),
    GOOGLE("go"),
    DEEPLINK("deeplink"),
    UK("uk"),
    UNKNOWN("")
}
