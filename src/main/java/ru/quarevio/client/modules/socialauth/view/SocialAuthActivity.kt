/*
 * Hosts the social sign-in screen as the presenter's view. The presenter is attached on a fresh
 * creation, drives the screen through showLoading and launchActivityForResult, and gets activity
 * results back through onActivityResult. The flow ends with finishWithResult returning an
 * AuthResult to the caller.
 */
package ru.quarevio.client.modules.socialauth.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.ActivityLauncher
import ru.quarevio.AuthResult
import ru.quarevio.SocialAuthPresenter
import ru.quarevio.SocialAuthResultListener
import ru.quarevio.SocialAuthView
import ru.quarevio.ViewUtils
import ru.quarevio.client.R

class SocialAuthActivity : AppCompatActivity(), SocialAuthView, SocialAuthResultListener, ActivityLauncher {

    /**
     * Must be assigned before onCreate runs with no saved state, because attachView reads it
     * there; reading it while unset throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: SocialAuthPresenter

    override fun showLoading() {
        ViewUtils.setVisible(findViewById<View>(R.id.social_auth_progress), true)
    }

    /**
     * The AuthResult travels in the result Intent under RESULT_DATA, and its own resultCode
     * becomes the activity result code before the screen closes.
     */
    override fun finishWithResult(authResult: AuthResult) {
        val result = Intent()
        result.putExtra(RESULT_DATA, authResult)
        setResult(authResult.resultCode, result)
        finish()
    }

    /**
     * The raw Int result code goes to the presenter before the superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_auth)
        // A recreated activity, such as one restored after rotation, has saved state and so does
        // not attach the presenter again.
        if (savedInstanceState == null) {
            presenter.attachView(this)
        }
    }

    override fun launchActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    companion object {
        const val RESULT_DATA = "SOCIAL_AUTH_RESULT"
    }
}
