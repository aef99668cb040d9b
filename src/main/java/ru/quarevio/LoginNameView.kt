/*
 * What the name step's presenter sets on its screen: the title and field values, whether the
 * e-mail row shows, whether submit is enabled, the loading state, and errors given as string
 * resources that can be cleared.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.LkSource

/** The registration name screen: name, e-mail (social users only) and gender. */
interface LoginNameView {
    fun setTitle(title: String)

    fun setName(name: String)

    fun setEmail(email: String)

    fun setEmailVisible(isVisible: Boolean)

    fun setSubmitEnabled(isEnabled: Boolean)

    fun setLoading(isLoading: Boolean)

    fun showError(@StringRes message: Int)

    fun clearErrors()
}
