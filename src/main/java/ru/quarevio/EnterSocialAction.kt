package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the social login screen asks its view to do. */
sealed class EnterSocialAction : ViewEvent {
    /** Start the network's sign-in. */
    class SocialLoginAction(val socialType: SocialLoginType) : EnterSocialAction()
}
