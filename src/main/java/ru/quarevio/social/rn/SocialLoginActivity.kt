/*
 * Runs one VK or Google sign-in in a short-lived activity and hands the outcome back to its caller
 * as a SocialLoginResult extra. onCreate reads the login type from the launching intent and starts
 * the matching flow. VK goes through ScopeLauncher. Google goes through a GoogleSignInClient built
 * from the app's google_client_id string resource. Both flows return through onActivityResult,
 * where ScopeLauncher sees the result first and the Google code 1022 is handled only when it is
 * not claimed. Success and failure paths end in setResultAndFinish.
 */
package ru.quarevio.social.rn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.vk.api.sdk.exceptions.VKAuthException
import logintype.SocialLoginType
import ru.quarevio.social.rn.data.SocialLoginResult
import usermapper.SocialUserMapper
import vk.ScopeLauncher
import vkauth.AccessScope
import vkauth.AccessToken
import vkauth.AuthCallback

class SocialLoginActivity : Activity() {

    /**
     * Stays null until initGoogleClient runs, then is kept for the life of the activity.
     */
    private var googleClient: GoogleSignInClient? = null
    private val userMapper = SocialUserMapper

    companion object {
        /**
         * The login type travels as the "loginType" string extra, which onCreate reads back.
         */
        fun createIntent(activity: Activity, loginType: String) =
            Intent(activity, SocialLoginActivity::class.java).apply {
                putExtra("loginType", loginType)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation with saved state, a flow was already started, so it is not launched again;
        // its result still arrives in onActivityResult.
        if (savedInstanceState != null) return

        val type = SocialLoginType.fromValue(intent.getStringExtra("loginType"))

        // Only VK and Google start a flow; Apple and any unmatched type throw
        // IllegalArgumentException instead of returning a result.
        when (type) {
            SocialLoginType.VK -> startVkLogin()
            SocialLoginType.APPLE -> throw IllegalArgumentException("SocialLoginType Apple is not supported in Android")
            SocialLoginType.GOOGLE -> startGoogleLogin()
            else -> throw IllegalArgumentException("Unknown SocialLoginType: $type")
        }
    }

    private fun startGoogleLogin() {
        initGoogleClient()
        // If no client exists after initialization, a non-cancelled failure is returned instead of
        // opening the Google sign-in screen.
        googleClient?.run {
            val signInIntent: Intent = signInIntent
            startActivityForResult(signInIntent, 1022)
        } ?: run {
            setResultAndFinish(
                SocialLoginResult.Fail(
                    loginType = SocialLoginType.GOOGLE,
                    isCancelled = false,
                    error = IllegalStateException("Init google failed")
                )
            )
        }
    }

    private fun startVkLogin() {
        // The outcome of this request comes back through ScopeLauncher.onActivityResult and the
        // AuthCallback below.
        ScopeLauncher.login(
            this,
            listOf(AccessScope.EMAIL, AccessScope.FRIENDS, AccessScope.GROUPS, AccessScope.OFFLINE)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // VK handles its own results first; anything it ignores may be the Google sign-in result
        val intercepted = ScopeLauncher.onActivityResult(requestCode,
            resultCode,
            data,
            object :
                AuthCallback {
                // Cancellation is read from the VK exception, so the module can resolve an abort
                // instead of rejecting.
                override fun onLoginFailed(errorCode: VKAuthException) {
                    setResultAndFinish(
                        SocialLoginResult.Fail(
                            loginType = SocialLoginType.VK,
                            isCancelled = errorCode.isCanceled,
                            error = errorCode
                        )
                    )
                }

                override fun onLogin(token: AccessToken) {
                    setResultAndFinish(
                        SocialLoginResult.Success(
                            loginType = SocialLoginType.VK,
                            user = userMapper.mapVkToken(token)
                        )
                    )
                }

            })

        // A request code that VK does not claim and that is not 1022 is ignored, and the activity
        // stays open.
        if (!intercepted) {
            when (requestCode) {
                1022 -> {
                    try {
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        // getResult throws ApiException when sign-in fails, and the catch below
                        // turns that into a Fail.
                        val account = task.getResult(ApiException::class.java)
                        account?.let {
                            setResultAndFinish(
                                SocialLoginResult.Success(
                                    loginType = SocialLoginType.GOOGLE,
                                    user = userMapper.mapGoogleAccount(account)
                                )
                            )
                        } ?: setResultAndFinish(
                            SocialLoginResult.Fail(
                                loginType = SocialLoginType.GOOGLE,
                                isCancelled = false,
                                error = IllegalStateException("Result not found")
                            )
                        )
                    } catch (e: ApiException) {
                        // Either a cancelled status or the SIGN_IN_CANCELLED code marks the
                        // failure as a user cancel; the ApiException is rewrapped with only its
                        // message.
                        setResultAndFinish(
                            SocialLoginResult.Fail(
                                loginType = SocialLoginType.GOOGLE,
                                isCancelled = e.status.isCanceled || e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED,
                                error = IllegalStateException(e.message)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Stores the result under "SOCIAL_AUTH_RESULT", passes the result's own resultCode to
     * setResult, and closes the activity so the caller's onActivityResult receives it.
     */
    private fun setResultAndFinish(result: SocialLoginResult) {
        val intent = Intent().apply {
            putExtra("SOCIAL_AUTH_RESULT", result)
        }
        setResult(result.resultCode, intent)
        finish()
    }

    private fun getGoogleClientId(): String {
        // getIdentifier yields 0 when the resource is absent; getString then throws, and the
        // rethrown message names the missing strings.xml entry.
        val resourceId = resources.getIdentifier("google_client_id", "string", packageName)
        try {
            return resources.getString(resourceId)
        } catch (e: Exception) {
            throw RuntimeException("<string name=\"google_client_id\">your_app_id</string> is not found in your strings.xml")
        }
    }

    private fun initGoogleClient() {
        val gso = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        )
            .requestIdToken(getGoogleClientId())
            .requestEmail()
            .build()
        // The options are rebuilt on every call, but the client is created only once.
        if (googleClient == null) {
            googleClient = GoogleSignIn.getClient(this, gso)
        }
    }
}
