/*
 * Maps deeplink login reason strings in JSON to enum constants by their SerialName values.
 */
package ru.quarevio.shared.account.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DeeplinkLoginReason {
    @SerialName("accountIsSame")
    ACCOUNT_SAME,

    @SerialName("accountChanging")
    ACCOUNT_CHANGING,

    @SerialName("login")
    LOGIN
}
