package ru.quarevio

import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.account.data.SocialLinkingType

/** Which strategy a login starts: a direct login, or linking a social network to the account. */
sealed class AuthState {
    abstract val getStrategy: String

    class Direct(val type: AuthStrategyType) : AuthState() {
        override val getStrategy: String get() = type.name
    }

    class Social(val linkingType: SocialLinkingType) : AuthState() {
        override val getStrategy: String get() = linkingType.getApiValue()
    }
}
