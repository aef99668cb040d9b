package ru.quarevio.client.features.accountreviews

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AccountInfo
import ru.quarevio.AccountReviewsState
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.LegalLinks
import ru.quarevio.Navigator
import ru.quarevio.ReviewsMapper
import ru.quarevio.client.R
import ru.quarevio.client.features.accountreviews.domain.AccountReviewsInteractorImpl
import ru.quarevio.client.features.accountreviews.viewmodel.AccountReviewsViewModel
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.account.reviews.internal.ReviewsOnClientUseCaseImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class AccountReviewsViewModelTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val account = backend.state.accounts.account(phone = "79005550006", name = "Lena")
    private val opened = mutableListOf<String>()
    private val tracked = mutableListOf<ClickhouseEvent>()

    init {
        network.credentials.credential = Credential(backend.state.issueToken("CLIENT", account.id).token, JwtCredentialType.CLIENT)
    }

    @After
    fun stop() = backend.stop()

    private fun viewModel(knownCount: Int?) = AccountReviewsViewModel(
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
        AccountReviewsInteractorImpl(ReviewsOnClientUseCaseImpl(AccountRemoteDataSourceImpl(network.client))),
        object : AccountInfo {
            override val reviewsCount = knownCount
        },
        object : Navigator {
            override fun openUrl(url: String) { opened += url }
            override fun goBack() { opened += "back" }
        },
        object : ReviewsMapper {},
        object : LegalLinks {
            override val reviewsLink = "https://example.org/reviews"
            override fun text() = ""
            override fun termsOfUseUrl() = ""
            override fun privacyPolicyUrl() = ""
        },
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event }
        },
    )

    private fun AccountReviewsViewModel.settled(): AccountReviewsState {
        initializeState(null)
        val until = System.currentTimeMillis() + 5000
        fun state() = stateObservable.value!!
        while (!state().data.isEmpty && !state().data.hasItems && state().error == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return state()
    }

    @Test
    fun noReviewsShowTheEmptyStateWithoutLoadingThem() {
        val state = viewModel(knownCount = null).settled()
        assertTrue(state.data.isEmpty)
        assertFalse(state.data.hasItems)
        assertTrue(backend.state.requests.none { it.operation == "reviewsOnClient" })
    }

    @Test
    fun moreAboutReviewsOpensTheReviewsPage() {
        val vm = viewModel(knownCount = 0)
        vm.settled()
        vm.onMoreAboutReviewsClicked()
        assertEquals(listOf("https://example.org/reviews"), opened)
        assertTrue(tracked.single() is ClickhouseEvent.MoreAboutReviewsFromPrepsClicked)
    }
}
