package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User

/** How binding a social network to the account ended. */
sealed class SocialAuthResult {
    class Success(val socialUser: SocialUser, val user: User?) : SocialAuthResult()
    class Failure(val socialType: SocialType, val error: AuthError?) : SocialAuthResult()
}
