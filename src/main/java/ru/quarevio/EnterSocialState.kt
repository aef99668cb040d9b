package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import logintype.SocialLoginType
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** The social login screen's arguments: the network, where the login began, and whether it signs a new client up. */
class EnterSocialState(val socialType: SocialLoginType, val source: LkSource, val isRegistration: Boolean)
