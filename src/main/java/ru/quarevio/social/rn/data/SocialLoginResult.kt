/*
 * Carries the outcome of a social login through an activity result intent as a serializable value:
 * a success holds the user, a failure holds whether it was cancelled and the error, and each case
 * sets its own result code.
 */
package ru.quarevio.social.rn.data

import android.app.Activity
import android.content.Intent
import logintype.SocialLoginType
import java.io.Serializable

/**
 * Outcome of SocialLoginActivity, handed back in its result intent.
 */
sealed class SocialLoginResult(val loginType: SocialLoginType, val resultCode: Int) : Serializable {

    class Success(loginType: SocialLoginType, val user: SocialUser) :
        SocialLoginResult(loginType, Activity.RESULT_OK)

    class Fail(loginType: SocialLoginType, val isCancelled: Boolean, val error: Throwable) :
        SocialLoginResult(loginType, Activity.RESULT_CANCELED)

    companion object {
        private const val EXTRA = "SOCIAL_AUTH_RESULT"

        /**
         * Null when there is no intent, no extra under EXTRA, or a value of another type; the as?
         * cast keeps a mismatch from throwing.
         */
        @Suppress("DEPRECATION")
        fun fromIntent(data: Intent?): SocialLoginResult? = data?.getSerializableExtra(EXTRA) as? SocialLoginResult
    }
}
