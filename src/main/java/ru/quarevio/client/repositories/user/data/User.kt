/*
 * Carries the user's profile, token and social network bindings, serialized by kotlinx under fixed
 * key names and passed between Android components as a Parcelable. writeToParcel and UserCreator
 * must agree on field order. Strings and ints are written in constructor order, followed by the
 * map as a count and then name/flag pairs. withNewToken returns a copy that differs only in its
 * token.
 */
package ru.quarevio.client.repositories.user.data

import ru.quarevio.Credential
import ru.quarevio.shared.account.data.AccountInfo
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.SocialBindsMapSerializer

/**
 * Данные пользователя
 *
 * @param name - имя пользователя
 * @param token - токен пользователя
 * @param phone - телефон пользователя
 */
@Serializable
data class User constructor(
    @SerialName(value = "key_user_name")
    var name: String,
    @SerialName(value = "key_user_token")
    val token: String?,
    @SerialName(value = "key_user_id")
    val id: String,
    @SerialName(value = "key_user_phone")
    var phone: String,
    @SerialName(value = "key_user_email")
    var email: String? = null,
    @SerialName(value = "key_user_email_confirmed")
    var isEmailConfirmed: Boolean = false,
    @SerialName(value = "key_user_avatar_link")
    var avatarLink: String? = null,
    @Serializable(with = SocialBindsMapSerializer::class)
    @SerialName(value = "key_social_binds")
    val socialBinds: Map<SocialType, Boolean> = emptyMap()
) : Parcelable {

    /** The user whose account [info] describes, signed in by [authType] with [credential]'s token: a network's sign-in links it. */
    constructor(info: AccountInfo, authType: UserAuthType, credential: Credential) :
        this(info.name.orEmpty(), credential.token, info.id, info.phone.orEmpty(), info.email, avatarLink = info.avatar,
            socialBinds = listOfNotNull(SocialType.findByServerValue(authType.name.lowercase())).associateWith { true })

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(token)
        writeString(id)
        writeString(phone)
        writeString(email)
        // Booleans travel as 1 or 0 and are read back as true for any nonzero int.
        writeInt(if (isEmailConfirmed) 1 else 0)
        writeString(avatarLink)
        // The count comes first so createFromParcel knows how many name/flag pairs to read; an
        // empty map writes just 0.
        writeInt(socialBinds.size)
        socialBinds.forEach { (socialType, isBind) ->
            writeString(socialType.name)
            writeInt(if (isBind) 1 else 0)
        }
    }

    fun hasAvatarLink() = avatarLink != null

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<User> = UserCreator()

        @JvmStatic
        fun User.withNewToken(newToken: String) = copy(token = newToken)
    }

    class UserCreator : Parcelable.Creator<User> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            User(
                readString()!!,
                readString(),
                readString()!!,
                readString()!!,
                readString(),
                readInt() != 0,
                readString(),
                readInt().let { size ->
                    LinkedHashMap<SocialType, Boolean>(size).apply {
                        // Reads exactly size pairs into the LinkedHashMap, keeping them in the
                        // order they were written.
                        repeat(size) {
                            // valueOf throws IllegalArgumentException if the name matches no
                            // SocialType constant.
                            put(SocialType.valueOf(readString()!!), readInt() != 0)
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
    }

}
