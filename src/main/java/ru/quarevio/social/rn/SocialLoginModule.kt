/*
 * Exposes login and logout to JavaScript as an Expo module and bridges login to
 * SocialLoginActivity. login keeps the caller's promise and launches the activity with request
 * code 1021. OnActivityResult then decodes the returned SocialLoginResult and settles that promise
 * with a success or abort map, or rejects it with ERR_SOCIAL_LOGIN.
 */
package ru.quarevio.social.rn

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import ru.quarevio.social.rn.data.SocialLoginResult
import vk.ScopeLauncher

class SocialLoginModule : Module() {

    /**
     * Holds the promise of the login in flight; a new login call replaces it.
     */
    private var pendingPromise: Promise? = null

    override fun definition() = ModuleDefinition {
        Name("RNProfiSocialLoginModule")

        AsyncFunction("login") { loginType: String, promise: Promise ->
            val activity = appContext.currentActivity
            // With no current activity there is nothing to launch from, so the promise is rejected
            // at once.
            if (activity == null) {
                promise.reject(
                    "ERR_ACTIVITY_NOT_FOUND",
                    "Activity is not initialized",
                    null
                )
                return@AsyncFunction
            }

            // Stored before launching, so OnActivityResult can settle it when SocialLoginActivity
            // returns.
            pendingPromise = promise

            activity.startActivityForResult(
                SocialLoginActivity.createIntent(
                    activity = activity,
                    loginType = loginType
                ),
                REQUEST_CODE
            )
        }

        Function<Any>("logout") {
            ScopeLauncher.logout()
            true
        }

        OnActivityResult { _, payload ->
            if (payload.requestCode != REQUEST_CODE) return@OnActivityResult

            val promise = pendingPromise ?: return@OnActivityResult
            // Cleared before settling, so a later result for code 1021 finds no promise and is
            // dropped.
            pendingPromise = null

            when (val result = SocialLoginResult.fromIntent(payload.data)) {
                is SocialLoginResult.Success -> promise.resolve(
                    buildSuccessPayload(result)
                )

                is SocialLoginResult.Fail -> {
                    // A cancel from either provider resolves with type "abort" instead of
                    // rejecting, so JavaScript receives it as a normal outcome.
                    if (result.isCancelled) {
                        promise.resolve(buildAbortPayload())
                    } else {
                        promise.reject(
                            "ERR_SOCIAL_LOGIN",
                            result.error.message,
                            result.error
                        )
                    }
                }

                else -> promise.reject(
                    "ERR_SOCIAL_LOGIN",
                    "Unknown SocialLoginResult",
                    null
                )
            }
        }
    }

    private fun buildAbortPayload(): Map<String, Any?> {
        return mapOf(
            "type" to "abort"
        )
    }

    private fun buildSuccessPayload(result: SocialLoginResult.Success): Map<String, Any?> {
        // Values pass straight through from the mapped user; socialType is the login type's string
        // value.
        return mapOf(
            "type" to "success",
            "token" to result.user.token,
            "userId" to result.user.userId,
            "expiresIn" to result.user.expiresIn,
            "socialType" to result.loginType.value,
            "email" to result.user.email
        )
    }

    companion object {
        /**
         * Kept apart from 1022, the code SocialLoginActivity uses for its own Google request.
         */
        private const val REQUEST_CODE = 1021
    }
}
