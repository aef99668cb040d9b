package ru.quarevio

import android.content.Context
import android.content.Intent
import ru.quarevio.client.modules.activities.LoginActivity

/** The login host as a screen to start. */
class LoginScreen(private val params: LoginScreenParams) {
    fun createIntent(context: Context): Intent = LoginActivity.newIntent(context, params.isAfterLogout)
}
