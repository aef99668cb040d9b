package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** What the name step of a registration opens with. */
@Parcelize
data class LoginNameParams(
    val email: String,
    val phone: String,
    val socialUser: SocialUser?,
    val auth: Boolean,
    val source: LkSource,
    val register: Boolean,
) : Parcelable
