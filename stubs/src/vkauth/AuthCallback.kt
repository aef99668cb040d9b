// Stand-in for the VK SDK (com.vk.api.sdk), which no registry reached here serves. Its auth types are named here as the app imports them.
package vkauth

import com.vk.api.sdk.exceptions.VKAuthException

interface AuthCallback {
    fun onLogin(token: AccessToken)

    fun onLoginFailed(errorCode: VKAuthException)
}
