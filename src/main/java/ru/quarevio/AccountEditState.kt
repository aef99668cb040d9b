package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.accountedit.data.AccountEditStandaloneType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.FromSection

/** The account edit screen's state: nothing of its own besides the loading and the error. */
@Parcelize
data class AccountEditState(
    override val loadingState: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
) : ViewState<AccountEditState.Edit> {
    override val payload: Edit? get() = null

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    object Edit : ScreenPayload
}

/** Which field the account edit screen opens, and where it was opened from. */
class AccountEditParams(val type: AccountEditStandaloneType, val source: FromSection)

interface AccountEditRouter {
    fun openNameEdit(name: String)
    fun openEmailEdit(email: String, source: FromSection)
    fun goBack()
}

interface AccountEditViewOutput {
    fun onNameEntered(name: String)
    fun onEmailEntered(email: String)
    fun onBackPressed()
    fun onViewDetached()
}

/** What the account edit screen does with an event besides showing it. */
sealed class AccountEditAction {
    object ShowErrorTitle : AccountEditAction()
}

/** A banner to show and the screen's action that goes with it. */
class ErrorEffect(val alert: AlertData, val action: AccountEditAction) : ViewEvent

/** The logged-in user, and edits of their data. */
interface UserRepository : UserDataRepository {
    fun getCurrentUser(): User?
}
