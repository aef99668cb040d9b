/*
 * Lists user-info field kinds, which kotlinx.serialization writes as their lowercase SerialName
 * strings rather than the constant names.
 */
package ru.quarevio.shared.account.data.result.success

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
enum class AuthUserInfoFieldType {
    @SerialName("name")
    NAME,
    @SerialName("email")
    EMAIL
}
