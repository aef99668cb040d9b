package ru.quarevio.client.modules.activities

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.quarevio.social.rn.SocialLoginActivity
import vk.ScopeLauncher

/** Plays the user on the network's sign-in screen that [host] started: the VK account [userId] answers with [token]. */
internal fun answerVkSignIn(host: Activity, userId: String, token: String) {
    val request = shadowOf(host).nextStartedActivityForResult
    val signIn = Robolectric.buildActivity(SocialLoginActivity::class.java, request.intent).setup().get()
    val vk = shadowOf(signIn).nextStartedActivityForResult
    val account = Intent().putExtra(ScopeLauncher.EXTRA_USER_ID, userId).putExtra(ScopeLauncher.EXTRA_ACCESS_TOKEN, token)
    shadowOf(signIn).receiveResult(vk.intent, Activity.RESULT_OK, account)
    shadowOf(host).receiveResult(request.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
}
