/*
 * Holds the state of an account preview screen, seeded from the injected profile.
 * createDefaultState copies the profile's name, avatar link and registration year into the data,
 * with LoadingState.None and a null last field. Each call to onStateInitialized logs a shown event
 * to analytics. Back clicks are routed straight to the navigator.
 */
package ru.quarevio.client.features.accountpreview.viewmodel

import ru.quarevio.AccountPreviewContract
import ru.quarevio.AccountPreviewNavigator
import ru.quarevio.AccountPreviewState
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.LoadingState
import ru.quarevio.UserProfile
import ru.quarevio.ViewState
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class AccountPreviewViewModel(
    override val errorTracker: ErrorTracker,
    private val profile: UserProfile,
    private val navigator: AccountPreviewNavigator,
    private val analytics: AnalyticsTracker,
) : BaseViewModel<AccountPreviewState.AccountPreviewData, AccountPreviewState>(), AccountPreviewContract {

    override val errorScreenName = "AccountPreview"

    /**
     * Any error is ignored.
     */
    override fun createErrorAction(state: AccountPreviewState): (error: ErrorData) -> Unit {
        return { _ -> }
    }

    override fun updateName(avatarLink: String) {
        val state = requireState() as AccountPreviewState
        val data = (requireState() as AccountPreviewState).data
        setState(
            state.copy(
                data = AccountPreviewState.AccountPreviewData(avatarLink, data.avatarLink, data.registrationYear)
            )
        )
    }

    override fun onViewReady() {}

    override fun onStateInitialized() {
        // Each call of this hook tracks one shown event, keyed by the profile id.
        analytics.track(ClickhouseEvent.PageLkClientMicroprofileShown(profile.id))
    }

    override fun onBackClicked() {
        // Closing is fully delegated to the navigator, and no state is changed first.
        navigator.closeScreen()
    }

    override fun createDefaultState(): AccountPreviewState {
        // The arguments are positional, so their order must stay name, avatar link, registration
        // year to match AccountPreviewData's constructor.
        return AccountPreviewState(
            AccountPreviewState.AccountPreviewData(
                profile.name,
                profile.avatarLink,
                profile.registrationYear,
            ),
            LoadingState.None,
            null,
        )
    }
}
