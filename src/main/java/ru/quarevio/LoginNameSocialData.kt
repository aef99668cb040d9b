package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the registration name screen was opened with. */
interface LoginNameSocialData {
    /** The social profile the user signed in with; null on the phone path. */
    val socialUser: SocialUser?
    val lkSource: LkSource
    /** Whether the screen was reached through the authorization flow. */
    val flowType: Boolean
    val ref: String?
    val campaign: String?
}
