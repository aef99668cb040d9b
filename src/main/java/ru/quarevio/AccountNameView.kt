package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** The account's stored name and gender, against which the name screen tells an edit. */
interface AccountInfoProvider {
    val name: String
    val gender: Gender
}

/** Saves a new name and/or gender (null = unchanged) and answers through [AccountNameStateHandler]. */
interface AccountNameEditor {
    fun editAccount(name: String?, gender: Gender?)
}

/** Where the name screen goes when it is done. */
interface AccountNameModel {
    fun exit()
}

/** What the name screen's fragment tells its presenter. */
interface AccountNamePresenterApi : Presenter {
    fun resetToInitial()
    fun saveState(bundle: Bundle)
    fun restoreState(bundle: Bundle)
    fun onSaveClicked()
    fun onNameEdited(name: String)
    fun onGenderClicked(gender: Gender)

    override fun onSaveInstanceState(outState: Bundle) = saveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = restoreState(savedInstanceState)
}

/** How an edit started by [AccountNameEditor] ends. */
interface AccountNameStateHandler {
    fun onEditSuccess(name: String?, gender: Gender?)
    fun onEditFailure()
    fun onEditError(e: Throwable)
}

/** The name and gender screen. */
interface AccountNameView {
    fun setName(name: String)
    fun setGender(gender: Gender)
    fun showProgress(show: Boolean)
    fun setSaveEnabled(boolean: Boolean)
    fun showError(@StringRes messageRes: Int)
    fun showMessage(@StringRes messageRes: Int)
    fun dismissSnackbar()
    fun hideKeyboard()
}
