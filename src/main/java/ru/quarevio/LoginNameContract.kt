/*
 * Carries the registration name screen's events to its presenter: saving and restoring state
 * through a Bundle, the view becoming ready, back, each change to the name, gender and e-mail
 * fields reported on its own, and submit.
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

/** What the registration name screen tells its presenter. */
interface LoginNameContract : Presenter {
    fun onRestoreState(bundle: Bundle)

    fun onSaveState(bundle: Bundle)

    fun updateToolbarTitle()

    fun onViewReady()

    fun onBackClicked()

    fun onNameChanged(name: String)

    fun onGenderChanged(gender: Gender)

    fun onEmailChanged(email: String)

    fun onSubmitClicked()
}
