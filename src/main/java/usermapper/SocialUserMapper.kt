package usermapper

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import ru.quarevio.social.rn.data.SocialUser
import vkauth.AccessToken

object SocialUserMapper {
    fun mapVkToken(token: AccessToken) = SocialUser(
        token = token.accessToken,
        userId = token.userId,
        expiresIn = token.expiresIn,
        email = token.email,
    )

    /** Google gives the ID token, which the backend checks; it carries its own expiry. */
    fun mapGoogleAccount(account: GoogleSignInAccount) = SocialUser(
        token = account.idToken.orEmpty(),
        userId = account.id.orEmpty(),
        expiresIn = null,
        email = account.email,
    )
}
