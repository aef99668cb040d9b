/*
 * Drives the banned-profile screen. It builds its view state from the profile data and string
 * resources, and it sends analytics events when the screen is shown and when either button is
 * clicked. The action button may confirm through the repository, then closes the screen and hands
 * navigation to the coordinator. The support button closes the screen and asks the coordinator to
 * open order support.
 */
package ru.quarevio.client.features.banned.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import ru.quarevio.AnalyticsTracker
import ru.quarevio.BannedProfileCoordinator
import ru.quarevio.BannedProfileData
import ru.quarevio.BannedProfileRepository
import ru.quarevio.BannedProfileViewModelContract
import ru.quarevio.BannedProfileViewState
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.LoadingState
import ru.quarevio.ResourceProvider
import ru.quarevio.ViewEvent
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.BannedPrepAction
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class BannedProfileViewModel(
    private val router: ErrorTracker,
    private val coordinator: BannedProfileCoordinator,
    private val profileData: BannedProfileData,
    private val repository: BannedProfileRepository,
    private val analytics: AnalyticsTracker,
    private val resources: ResourceProvider,
) : BaseViewModel<BannedProfileViewState.Content, BannedProfileViewState>(), BannedProfileViewModelContract {

    /**
     * Error reporting from the base class goes to the tracker passed in as the router constructor
     * parameter.
     */
    override val errorTracker: ErrorTracker
        get() = router

    override val errorScreenName = "BannedProfile"

    /**
     * The shown event is sent only when the repository returns banned info for the profile. Online
     * status is always null and the reviews count is always 0.
     */
    override fun onStateInitialized() {
        repository.getBannedInfo(profileData.profileId)?.let { bannedInfo ->
            analytics.track(
                ClickhouseEvent.BannedPrepPopupShown(
                    orderId = profileData.orderId.toString(),
                    prepOnlineStatus = null,
                    prepHasPhoto = !profileData.avatar.isNullOrEmpty(),
                    prepId = bannedInfo.profileId,
                    prepReviewsCount = 0,
                )
            )
        }
    }

    override fun onActionButtonClicked() {
        viewModelScope.launch {
            // Without banned info the coroutine ends quietly: no analytics, no confirmation, no
            // close and no navigation.
            val bannedInfo = repository.getBannedInfo(profileData.profileId) ?: return@launch
            // Rejected profiles map to REFUSE_PREP, which matches the refuse title chosen in
            // buildState; all others map to CHOOSE_OTHER.
            val action = if (profileData.isRejected) {
                BannedPrepAction.REFUSE_PREP
            } else {
                BannedPrepAction.CHOOSE_OTHER
            }
            analytics.track(
                ClickhouseEvent.BannedPrepActionClicked(
                    orderId = profileData.orderId.toString(),
                    prepOnlineStatus = null,
                    prepHasPhoto = !profileData.avatar.isNullOrEmpty(),
                    prepId = bannedInfo.profileId,
                    prepReviewsCount = 0,
                    action = action,
                )
            )
            // The close event and the coordinator call run only after confirmPrep returns. If it
            // throws, neither of them runs.
            if (bannedInfo.needsConfirmation) {
                repository.confirmPrep(bannedInfo.id)
            }
            // The screen is asked to close before the coordinator navigates.
            postEvent(ViewEvent.Action.Close)
            coordinator.onActionButtonClicked()
        }
    }

    /**
     * Unlike the action button, this path does not need banned info. It always sends the event
     * with the BANNED_PROFILE section.
     */
    override fun onOrderSupportClicked() {
        analytics.track(
            ClickhouseEvent.OrderSupportClickedEvent(
                orderId = profileData.orderId.toString(),
                fromSection = FromSection.BANNED_PROFILE,
            )
        )
        postEvent(ViewEvent.Action.Close)
        coordinator.openOrderSupport()
    }

    override fun refreshState() {
        // Rebuilds the whole state from profileData and resources, exactly as the default state is
        // built.
        setState(buildState())
    }

    /**
     * Error data yields an action that does nothing.
     */
    override fun createErrorAction(state: BannedProfileViewState): (ErrorData) -> Unit = { }

    override fun createDefaultState(): BannedProfileViewState {
        return buildState()
    }

    private fun buildState(): BannedProfileViewState {
        val name = profileData.name
        val photo = profileData.avatar
        // A rejected profile gets the base description, then a space, then the reject text. A
        // non-rejected profile gets the base description alone.
        val description = buildString {
            append(resources.getString(ru.quarevio.client.R.string.banned_profile_description))
            if (profileData.isRejected) {
                append(" ")
                val additionalTextWhenReject = resources.getString(
                    ru.quarevio.client.R.string.banned_profile_additional_text_when_reject
                )
                append(additionalTextWhenReject)
            }
        }

        val actionButtonTitle = if (profileData.isRejected) {
            resources.getString(ru.quarevio.client.R.string.banned_profile_refuse)
        } else {
            resources.getString(ru.quarevio.client.R.string.banned_profile_choose_other)
        }

        // The state starts with no loading in progress, and its third argument is null.
        return BannedProfileViewState(
            content = BannedProfileViewState.Content(
                name = name,
                avatar = photo,
                description = description,
                actionButtonTitle = actionButtonTitle
            ),
            loadingState = LoadingState.None,
            null,
        )
    }
}
