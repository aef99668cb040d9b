/*
 * Lists two platforms, each with an API string and a version-info string.
 */
package ru.quarevio.shared.core

enum class AppPlatform(
    val apiValue: String,
    val versionInfoValue: String,
) {

    ANDROID("ANDROID", "android"),
    IOS("IOS", "iOS"),
    ;
}
