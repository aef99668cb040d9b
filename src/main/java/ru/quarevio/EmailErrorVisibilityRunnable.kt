package ru.quarevio

import android.view.View
import androidx.fragment.app.Fragment
import ru.quarevio.client.R

/** Shows or hides the account screen's notice of an unconfirmed e-mail, once its stub is inflated. */
class EmailErrorVisibilityRunnable(private val fragment: Fragment, private val isVisible: Boolean) : Runnable {
    override fun run() {
        fragment.view?.findViewById<View>(R.id.account_email_error)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
