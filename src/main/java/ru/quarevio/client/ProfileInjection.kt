package ru.quarevio.client

import android.content.Context
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BaseFragment
import ru.quarevio.ErrorLogger
import ru.quarevio.ProfileAdapter
import ru.quarevio.ProfileContext
import ru.quarevio.ProfileItemsBuilder
import ru.quarevio.ProfileRepositoryImpl
import ru.quarevio.ProfileRouterImpl
import ru.quarevio.SiteLegalLinks
import ru.quarevio.client.modules.profile.presentation.ProfilePresenter
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Builds the specialist's profile screen from what the application holds: its presenter over the
 * profile repository (the listing's profiles store, the app's chats, the network client, the
 * city), its router and its list adapter.
 */
internal fun MainApplication.inject(fragment: ProfileFragment) {
    val client = networkClient()
    val context = requireNotNull(fragment.arguments?.getParcelable<ProfileContext>(BaseFragment.ARG_PARAMS)) {
        "${ProfileFragment.TAG} opens with a ProfileContext"
    }
    val repository = ProfileRepositoryImpl(
        listingProfiles(), appComponent.chatDependencies().chatApi(), userSession, client, PreferencesCityStorage(this),
        getSharedPreferences("profile", Context.MODE_PRIVATE),
    )
    val resources = AndroidResourceProvider(this)
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    fragment.presenter = ProfilePresenter(
        fragment, ProfileRouterImpl(fragment), repository, context, lexicalPresenter(), resources, tracker,
        ProfileItemsBuilder(resources), SiteLegalLinks(getString(R.string.profile_site_url)), ErrorLogger,
    )
    fragment.adapter = ProfileAdapter()
}
