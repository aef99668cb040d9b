/*
 * Lists photo origins with their event strings; Google's string is "go".
 */
package ru.quarevio.shared.clickhouse.data

enum class PhotoSource(val apiValue: String) {
    FACEBOOK("fb"),
    VK("vk"),
    DEVICE("device"),
    CAMERA("camera"),
    GOOGLE("go")
}
