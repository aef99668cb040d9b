/*
 * Contract for the e-mail screen's presenter, covering view creation, typing, submit and skip,
 * dialog and back presses, and saving and restoring state.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser

/** What the e-mail screen's fragment tells its presenter. */
interface AccountEmailPresenterApi : Presenter {
    fun onViewCreated()
    fun onSubmitEmail(email: String)
    fun onEmailChanged(email: String)
    fun onSkipClick()
    fun onDialogSubmittedButtonClick()
    fun onBackPressed()
    fun onRestoreState(bundle: Bundle)
    fun onSaveState(outState: Bundle)

    /**
     * Routes the Presenter's generic save hook to onSaveState, so an implementation writes only
     * the named method.
     */
    override fun onSaveInstanceState(outState: Bundle) = onSaveState(outState)

    /**
     * Routes the generic restore hook to onRestoreState in the same way.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) = onRestoreState(savedInstanceState)
}
