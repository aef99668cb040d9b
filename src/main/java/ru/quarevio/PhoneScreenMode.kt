package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

/** Why the enter-phone screen is open: the sign-in flow of the account, or a change of the profile's phone. */
sealed class PhoneScreenMode(val title: String?) {
    class Lk(private val lkSource: LkSource, private val authFlow: Boolean, title: String? = null) : PhoneScreenMode(title) {
        override fun source(): LkSource = lkSource

        override fun isAuthFlow(): Boolean = authFlow
    }

    class Profile(title: String? = null) : PhoneScreenMode(title)

    open fun source(): LkSource = LkSource.MY_PROFILE

    open fun isAuthFlow(): Boolean = false

    fun titleResId(): Int = R.string.enter_phone_title
}
