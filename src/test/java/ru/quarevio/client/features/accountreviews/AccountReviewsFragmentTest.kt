package ru.quarevio.client.features.accountreviews

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AccountReviewsArgs
import ru.quarevio.AccountReviewsDependencies
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.LegalLinks
import ru.quarevio.Navigator
import ru.quarevio.ReviewsApi
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.accountreviews.view.AccountReviewsFragment
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.account.reviews.internal.ReviewsOnClientUseCaseImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

/** The reviews screen's host: it holds the screen's dependencies, as the app's activity does. */
class ReviewsHostActivity : FragmentActivity(), AccountReviewsDependencies {
    internal lateinit var network: TestNetwork
    val opened = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun reviewsApi(): ReviewsApi = ReviewsOnClientUseCaseImpl(AccountRemoteDataSourceImpl(network.client))

    override fun navigator() = object : Navigator {
        override fun openUrl(url: String) { opened += url }
        override fun goBack() { opened += "back" }
    }

    override fun legalLinks() = object : LegalLinks {
        override val reviewsLink = "https://example.org/reviews"
        override fun text() = ""
        override fun termsOfUseUrl() = ""
        override fun privacyPolicyUrl() = ""
    }

    override fun analyticsTracker() = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) {}
    }

    override fun errorTracker() = ApplicationProvider.getApplicationContext<MainApplication>().errorTracker
}

@RunWith(RobolectricTestRunner::class)
class AccountReviewsFragmentTest {
    private val backend = BackendServer.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun clientOpensTheReviewsLeftAboutThem() {
        val account = backend.state.accounts.account(phone = "79005550007", name = "Vera")
        account.reviews += Triple(true, "Ivan", listOf("Polite"))
        account.reviews += Triple(false, "Oleg", listOf("Late"))
        val controller = Robolectric.buildActivity(ReviewsHostActivity::class.java)
        val activity = controller.get()
        activity.network = TestNetwork(backend.url)
        activity.network.credentials.credential =
            Credential(backend.state.issueToken("CLIENT", account.id).token, JwtCredentialType.CLIENT)
        controller.setup()
        val fragment = AccountReviewsFragment().apply { arguments = BaseFragment.createArguments(AccountReviewsArgs(null)) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, AccountReviewsFragment.TAG).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.reviews_list)
        val until = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.review_text).text.toString() }
        assertEquals(listOf("Ivan\nPolite", "Oleg\nLate"), texts)

        activity.findViewById<android.view.View>(R.id.more_about_reviews).performClick()
        assertEquals(listOf("https://example.org/reviews"), activity.opened)
    }
}
