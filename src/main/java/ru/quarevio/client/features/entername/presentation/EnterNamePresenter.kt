/*
 * Runs a name-entry screen. It keeps the edited name in one field, and it enables saving only when
 * the name counts as changed and passes a digit and length check. onStart logs a page-shown event
 * chosen by the entry source, fills the form and sets the save button. onNameChanged recomputes
 * that button. onSaveClicked re-checks both conditions before showing progress and passing the
 * name to the interactor. The name survives state saves through the Bundle.
 */
package ru.quarevio.client.features.entername.presentation

import android.os.Bundle
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.EnterNameContract
import ru.quarevio.EnterNameInteractor
import ru.quarevio.EnterNameParams
import ru.quarevio.EnterNameView
import ru.quarevio.EnterSmsViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.NameEntrySource
import ru.quarevio.ViewActions
import ru.quarevio.withView
import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.errortracker.data.ErrorView

// region Общее

class EnterNamePresenter(
    view: EnterNameView,
    state: EnterSmsViewState,
    private val params: EnterNameParams,
    private val eventTracker: AnalyticsTracker,
    private val interactor: EnterNameInteractor,
    private val errorHandler: ErrorHandler
) : BasePresenter<EnterNameView, EnterSmsViewState>(view, state), EnterNameContract {

    /**
     * Starts as the passed-in name and is replaced on every edit or state restore.
     */
    private var name: String = params.name

    /**
     * An Lk source always counts as changed, so an unedited name can still be saved. For a Profile
     * source, "Ivan" left as "Ivan" gives false.
     */
    fun hasChanges() = name != params.name || params.source is NameEntrySource.Lk

    /** Валидация формата ФИО
     * - Нельзя вводить цифры
     * - Как минимум 2 символа
     * */
    fun isNameInvalid() = name.contains("\\d".toRegex()) || name.length < 2

    // endregion Общее

    // region Actions

    override fun onStart() {
        eventTracker.track(
            when (val source = params.source) {
                is NameEntrySource.Lk -> ClickhouseEvent.PageLkNameShownEvent("", source.name, false, false)
                is NameEntrySource.Profile -> ClickhouseEvent.ProfileNamePageShown()
            }
        )
        view.withView {
            setNameEditable(params.source.isEditable)
            setName(name)
            showForm()
            setTitle(params.source.title)
        }
        view.withView {
            // The button is enabled only when both checks pass. For example, "A" (shorter than 2)
            // or "Ann2" (has a digit) keeps it disabled.
            view.setSaveEnabled(hasChanges() and !isNameInvalid())
        }
    }

    override fun onNameChanged(name: String) {
        this.name = name
        view.withView {
            view.setSaveEnabled(hasChanges() and !isNameInvalid())
        }
    }

    override fun onSaveClicked() {
        // Unchanged input is dropped silently, with no error shown.
        if (hasChanges().not()) return
        if (isNameInvalid()) {
            // Invalid input is reported to the error handler as a banner, and the form also shows
            // its own message. The interactor is not called.
            handleError(
                throwable = IllegalArgumentException("Invalid account name = $name"),
                view = ErrorView.BANNER
            )
            view.withView {
                showError(R.string.enter_name_error_wrong_name)
            }
            return
        }
        view.withView {
            clearErrors()
            setProgressVisible(true)
        }
        interactor.saveName(name)
    }

    override fun hideProgress() {
        view.withView {
            setProgressVisible(false)
        }
    }

    // endregion Actions

    // region BasePresenter

    override val analyticsScreenName: String = "EnterName"

    override fun getErrorHandler(): ErrorHandler = errorHandler

    override fun onRestoreInstanceState(bundle: Bundle) {
        // A missing key gives "", which is shorter than 2 characters and so counts as invalid.
        name = bundle.getString(KEY_NAME) ?: ""
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putString(KEY_NAME, name)
    }

    override val errorData: ErrorData.() -> Unit = {}

    // endregion BasePresenter

    private companion object {
        const val KEY_NAME = "KEY_NAME"
    }
}
