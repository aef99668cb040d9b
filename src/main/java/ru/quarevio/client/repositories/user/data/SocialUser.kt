/*
 * Carries a social login's user id, access token and social type; name and email are mutable, null
 * by default, and count as present only when non-empty.
 */
package ru.quarevio.client.repositories.user.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SocialUser(
    val userId: String?,
    val accessToken: String?,
    val expiresIn: Long = 0,
    val socialType: SocialType,
    var name: String? = null,
    var email: String? = null
) : Parcelable {
    fun hasEmail() = !email.isNullOrEmpty()

    fun hasName() = !name.isNullOrEmpty()
}
