/*
 * Each constant's JSON form is its SerialName string, not the constant name, so FACEBOOK is
 * written as fb.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AuthSocialNetType {
    @SerialName("vk")
    VK,

    @SerialName("fb")
    FACEBOOK,

    @SerialName("google")
    GOOGLE,

    @SerialName("apple")
    APPLE,

    @SerialName("yandex")
    YANDEX
}
