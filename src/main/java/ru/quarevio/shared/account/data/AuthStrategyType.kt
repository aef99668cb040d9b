package ru.quarevio.shared.account.data

import kotlinx.serialization.Serializable

/** How the user logs in; the name is the strategy the backend starts. */
@Serializable
enum class AuthStrategyType {
    PHONE,
    VK,
    FB,
    GOOGLE,
}
