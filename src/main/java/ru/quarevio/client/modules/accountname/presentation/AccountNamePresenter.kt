/*
 * Keeps an editable copy of the account's name and gender, checks it, and sends only the changed
 * fields to the editor. The view's callbacks (onNameEdited, onGenderClicked) update the fields and
 * refresh the save button. onSaveClicked runs its checks, shows progress and calls
 * editor.editAccount. The result comes back through onEditSuccess, onEditFailure or onEditError,
 * and each of them clears isSaving. The fields are filled from accountInfo by resetToInitial or
 * from a Bundle by restoreState, and onStart pushes them to the view.
 */
package ru.quarevio.client.modules.accountname.presentation

import android.os.Bundle
import ru.quarevio.AccountInfoProvider
import ru.quarevio.AccountNameEditor
import ru.quarevio.AccountNameModel
import ru.quarevio.AccountNamePresenterApi
import ru.quarevio.AccountNameStateHandler
import ru.quarevio.AccountNameView
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ErrorHandler
import ru.quarevio.LogcatLogger
import ru.quarevio.track
import ru.quarevio.ResourceProvider
import ru.quarevio.withView
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource

class AccountNamePresenter(
        view: AccountNameView,
        model: AccountNameModel,
        private val editor: AccountNameEditor,
        private val accountInfo: AccountInfoProvider,
        private val textProvider: ResourceProvider,
        private val eventTracker: AnalyticsTracker,
        private val eventLogger: ClickhouseTracker,
        private val errorHandler: ErrorHandler
) : BasePresenter<AccountNameView, AccountNameModel>(view, model), AccountNamePresenterApi, AccountNameStateHandler {

    /**
     * Working values being edited. They start blank and UNKNOWN until resetToInitial or
     * restoreState fills them, and hasChanges compares them with accountInfo.
     */
    private var name = ""
    private var gender = Gender.UNKNOWN
    /**
     * Set when a request goes to the editor and cleared by each of the three result callbacks.
     * While it is set, further save clicks are ignored.
     */
    private var isSaving = false

    override fun onStart() {
        eventTracker.track(AnalyticsEvent.AccountNameShown())
        eventLogger.track(
                ClickhouseEvent.PageLkNameShownEvent("", LkSource.MY_PROFILE, true, false)
        )
        // An empty name is not pushed, so the field keeps its current text. Gender is always
        // pushed, and the view leaves the buttons alone for UNKNOWN.
        view.withView {
            if(name.isNotEmpty()) { setName(name) }
            setGender(gender)
        }
        // Sets the save button's first enabled state from the fields just shown.
        checkChanges()
    }

    override fun onUpdate() {}

    override fun onStop() {}

    override fun resetToInitial() {
        name = accountInfo.name
        gender = accountInfo.gender
    }

    override fun saveState(bundle: Bundle) {
        bundle.putString(KEY_NAME, name)
        bundle.putSerializable(KEY_GENDER, gender)
    }

    override fun restoreState(bundle: Bundle) {
        // Missing keys fall back to the same defaults a new presenter starts with.
        name = bundle.getString(KEY_NAME) ?: ""
        gender = bundle.getSerializable(KEY_GENDER) as? Gender ?: Gender.UNKNOWN
    }

    override fun onSaveClicked() {
        // Checks run in order: no changes, a save already running, then an invalid name. Only the
        // last one gives the user any feedback.
        if (!hasChanges()) {
            return
        }
        if (isSaving) {
            return
        }
        if (isNameInvalid()) { //проверка на корректность имени
            LogcatLogger.logError(
                    "Logger TAG",
                        IllegalArgumentException("Invalid account name = $name")
            )
            view.withView {showError(AccountError.NAME_ERROR.message) }
            return
        }
        isSaving = true
        view.withView {
            hideKeyboard()
            showProgress(true)
        }

        // Передаём не текущий пол, если не меняли или выбрали - Не указан
        val editedGender = if(gender != accountInfo.gender && gender != Gender.UNKNOWN) gender else null
        // Передаём не текущий логин, если не меняли
        val editedName = if(name != accountInfo.name) name else null
        // An argument is null when that field should not be sent. For example, stored gender MALE,
        // chosen FEMALE and an unchanged name give editAccount(null, FEMALE). Choosing UNKNOWN
        // also sends null for gender.
        editor.editAccount(editedName, editedGender)
    }

    override fun onNameEdited(name: String) {
        this.name = name
        view.withView { dismissSnackbar() }
        checkChanges()
    }

    override fun onGenderClicked(gender: Gender) {
        this.gender = gender
        view.withView { dismissSnackbar() }
        checkChanges()
    }

    override fun onEditSuccess(name: String?, gender: Gender?) {
        // Old values are read from accountInfo. Gender changes are tracked as display strings from
        // resources, not as enum names.
        name?.let { newName ->
            eventTracker.track(AnalyticsEvent.AccountNameChanged(accountInfo.name, newName))
        }
        gender?.let { newGender ->
            val oldGender = textProvider.getString(accountInfo.gender.stringRes)
            val newGenderName = textProvider.getString(newGender.stringRes)
            eventTracker.track(AnalyticsEvent.AccountGenderChanged(oldGender,newGenderName))
        }
        // Clears the flag and hides progress before calling router.exit().
        isSaving = false
        view.withView { showProgress(false) }
        router.exit()
    }

    override fun onEditFailure() {
        // Clearing the flag lets the user press save again after the error is shown.
        isSaving = false
        view.withView {
            showProgress(false)
            showError(AccountError.NAME_ERROR.message)
        }
    }

    override fun onEditError(e: Throwable) {
        isSaving = false
        // The error goes to errorHandler first, then the view gets a generic server message
        // instead of the exception text.
        errorHandler.handle(e)
        view.withView {
            showProgress(false)
            showMessage(R.string.account_name_server_error_title)
        }
    }

    private fun checkChanges() {
        view.withView {
            // Both checks must pass, so the button stays disabled for an unchanged or invalid
            // name.
            val isSaveEnabled = hasChanges() && !isNameInvalid()
            view.setSaveEnabled(isSaveEnabled)
        }
    }

    private fun hasChanges(): Boolean {
        // True if either field differs from accountInfo. Editing a value back to the stored one
        // counts as no change.
        return name != accountInfo.name || gender != accountInfo.gender
    }

    private fun isNameInvalid(): Boolean {
        // A name is rejected if it has any digit or fewer than two characters: "A" fails on
        // length, "Al2" fails on the digit, "Al" passes.
        return name.contains("\\d".toRegex()) || name.count() < 2
    }

    private companion object {

        private const val KEY_NAME = "KEY_NAME"
        private const val KEY_GENDER = "KEY_GENDER"
    }
}
