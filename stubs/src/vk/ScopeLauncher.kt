// Stand-in for the VK SDK's login entry (com.vk.api.sdk.VK), which no registry reached here serves. There is no VK
// app or web login here: login() asks whoever answers ACTION_LOGIN (the host, or a test) to choose the account, and
// the answer comes back through onActivityResult: RESULT_OK with the account's extras, or a cancel.
package vk

import android.app.Activity
import android.content.Intent
import com.vk.api.sdk.exceptions.VKAuthException
import vkauth.AccessScope
import vkauth.AccessToken
import vkauth.AuthCallback

object ScopeLauncher {
    const val ACTION_LOGIN = "com.vk.api.sdk.LOGIN"
    const val REQUEST_CODE = 282
    const val EXTRA_SCOPES = "scopes"
    const val EXTRA_USER_ID = "user_id"
    const val EXTRA_ACCESS_TOKEN = "access_token"
    const val EXTRA_EMAIL = "email"
    const val EXTRA_EXPIRES_IN = "expires_in"
    const val EXTRA_ERROR = "error"

    @Volatile
    var token: AccessToken? = null
        private set

    fun login(activity: Activity, scopes: Collection<AccessScope>) {
        val intent = Intent(ACTION_LOGIN).putExtra(EXTRA_SCOPES, scopes.map { it.name }.toTypedArray())
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: AuthCallback): Boolean {
        if (requestCode != REQUEST_CODE) return false
        val accessToken = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
        val userId = data?.getStringExtra(EXTRA_USER_ID)
        if (resultCode == Activity.RESULT_OK && accessToken != null && userId != null) {
            val result = AccessToken(
                userId = userId,
                accessToken = accessToken,
                email = data.getStringExtra(EXTRA_EMAIL),
                expiresIn = data.getIntExtra(EXTRA_EXPIRES_IN, 0),
            )
            token = result
            callback.onLogin(result)
        } else {
            callback.onLoginFailed(VKAuthException(authError = data?.getStringExtra(EXTRA_ERROR)))
        }
        return true
    }

    fun logout() {
        token = null
    }
}
