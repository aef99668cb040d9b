package ru.quarevio.client.modules.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.client.R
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

/**
 * On the phone step that [host] shows, asks for the SMS code for [phone]; the code's field once its step opens, as
 * [waitFor] runs the screen (a test whose frames come with the clock moves it on there).
 */
internal fun askPin(host: Activity, phone: String, waitFor: (() -> EditText?) -> EditText = { AppActivityDriver.waitFor(it) }): EditText {
    host.findViewById<PhoneView>(R.id.et_phone).binding.phoneText.setText(phone)
    // The button takes one click a moment: the clock moves on past it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    host.findViewById<View>(R.id.btn_request_pin).performClick()
    return waitFor { host.findViewById<EditText>(R.id.et_pin_code) }
}
