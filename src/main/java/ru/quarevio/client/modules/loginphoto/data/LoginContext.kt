/*
 * Carries an optional social user and a login type as a Parcelable. writeToParcel writes the user
 * first, then the type's name. ParcelCreator reads them back in that same order and rebuilds the
 * type with valueOf.
 */
package ru.quarevio.client.modules.loginphoto.data

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.ParcelableModel
import ru.quarevio.client.repositories.user.data.SocialUser

data class LoginContext(val socialUser: SocialUser?, val loginType: LoginType?) : ParcelableModel {
    enum class LoginType {
        REGISTRATION,
        LOGIN;

        companion object
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(socialUser, flags)
        // loginType must be non-null when writing, or this throws NullPointerException, even
        // though the constructor accepts null.
        dest.writeString(loginType!!.name)
    }

    class ParcelCreator : Parcelable.Creator<LoginContext> {
        override fun createFromParcel(source: Parcel): LoginContext {
            return LoginContext(
                socialUser = source.readParcelable(LoginContext::class.java.classLoader),
                loginType = LoginType.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<LoginContext?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LoginContext> = ParcelCreator()
    }
}
