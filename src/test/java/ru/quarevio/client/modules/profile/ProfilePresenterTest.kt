/*
 * Builds ProfilePresenter by hand over real profile repositories, a chat repository on a socket
 * connection manager, and the test backend. Two recording fakes take the presenter's output:
 * ScreenView records what the screen last showed and ScreenRouter records where the screen was
 * sent. init saves a CLIENT credential for account 9 and city "1" before any presenter exists.
 * presenter() then builds the whole dependency graph for one profile, calls onStart and remembers
 * the presenter, so stop() can call onStop on each one before the backend shuts down. Loading is
 * asynchronous, so tests first wait until a given number of rows of one ProfileItemType is shown,
 * then call presenter callbacks and check the fakes or the backend's data.
 */
package ru.quarevio.client.modules.profile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsAlbum
import ru.quarevio.AnalyticsBundle
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ChatMessageMapper
import ru.quarevio.City
import ru.quarevio.ConnectionListener
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.Credential
import ru.quarevio.DialogBuilder
import ru.quarevio.ErrorInfo
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.ExcludedSection
import ru.quarevio.GalleryImage
import ru.quarevio.SocketHeadersProvider
import ru.quarevio.LexicalPresenter
import ru.quarevio.OkHttpSocketClient
import ru.quarevio.ProfileContext
import ru.quarevio.ProfileItem
import ru.quarevio.ProfileItemsBuilder
import ru.quarevio.ProfileItemsBundle
import ru.quarevio.ProfileRepositoryImpl
import ru.quarevio.ProfileRouter
import ru.quarevio.ProfileView
import ru.quarevio.ReviewFilter
import ru.quarevio.RequestContext
import ru.quarevio.SiteLegalLinks
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.PreferencesSettingsStore
import ru.quarevio.client.MainApplication
import ru.quarevio.CommandCallbackClient
import ru.quarevio.client.repositories.profiles.internal.ProfilesRepositoryImpl
import ru.quarevio.client.repositories.profiles.local.ProfilesLocalDataSourceImpl
import ru.quarevio.client.repositories.profiles.remote.ProfilesRemoteDataSourceImpl
import ru.quarevio.client.R
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileReviewsLoadingErrorItem
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.ProfilePresenter
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.SocketConnectionManagerImpl
import ru.quarevio.shared.chats.engine.SocketHandlerImpl
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.SpecialistRecord

/** The specialist's profile presenter: menu, portfolio and prices, and a retry after a failed load, against the backend stand-in (the screen's own tests: ProfileScreenTest). */
@RunWith(RobolectricTestRunner::class)
class ProfilePresenterTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val view = ScreenView()
    private val router = ScreenRouter()
    private val events = mutableListOf<ClickhouseEvent>()

    init {
        // The saved credential is the issued token with a "JWT " prefix, for account id 9.
        network.credentials.save(Credential("JWT ${backend.state.issueToken("CLIENT", "9").token}", JwtCredentialType.CLIENT))
        // The same preferences are read through the PreferencesCityStorage handed to
        // ProfileRepositoryImpl in presenter(), so profile requests made there see city "1".
        PreferencesCityStorage(app).saveCity(City("1", "Москва"))
    }

    /**
     * Every presenter made by presenter() is added here, including several made in one test, and
     * each one is stopped in stop().
     */
    private val started = mutableListOf<ProfilePresenter>()

    @After
    fun stop() {
        // Presenters are stopped before the backend, so their teardown still has a server to talk
        // to.
        started.forEach { it.onStop() }
        backend.stop()
    }

    private fun presenter(profileId: String, orderId: String? = null): ProfilePresenter {
        val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
        // This monitor always reports a connection and ignores listeners, so connectivity changes
        // play no part in these tests.
        val online = object : ConnectivityMonitor {
            override fun isConnected() = true
            override fun addListener(listener: ConnectionListener) = Unit
        }
        // The socket manager takes its URL from the backend, headers from an empty map, and tokens
        // from the same TestNetwork that holds the credential saved in init.
        val socket = SocketConnectionManagerImpl(OkHttpSocketClient(), 200, backend.url, online, reporter, SocketHeadersProvider { emptyMap() }, network.tokens)
        // The chat repository is wired like the app's, but over SocketHandlerImpl with its own
        // RetryQueue. The repository takes a second RetryQueue as well.
        val chats = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), SocketHandlerImpl(RequestContext(), socket, reporter, RetryQueue(reporter)),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        val profiles = ProfilesRepositoryImpl(
            PreferencesSettingsStore(app), ProfilesRemoteDataSourceImpl(CommandCallbackClient(network.client)), ProfilesLocalDataSourceImpl(), reporter,
        )
        // The cast requires the Robolectric application to be MainApplication, whose userSession
        // the repository uses.
        val repository = ProfileRepositoryImpl(
            profiles, chats, (app as MainApplication).userSession, network.client, PreferencesCityStorage(app),
            app.getSharedPreferences("profile", Context.MODE_PRIVATE),
        )
        // Only profileId and orderId vary between calls. The twelfth argument is true exactly when
        // an orderId is given, as in the order-opened test below.
        val context = ProfileContext(
            null, null, profileId, orderId, null, null, null, null, ActionsBehaviour.NORMAL, OrderSource.UC_SEARCH_PROFILE,
            false, orderId != null, null, null, AnalyticsBundle(FromSection.PAGE_PREP, null, null), null, false,
        )
        val resources = AndroidResourceProvider(app)
        val tracker = object : AnalyticsTracker { override fun track(event: ClickhouseEvent) { events += event } }
        return ProfilePresenter(
            view, router, repository, context, LexicalPresenter(app.resources), resources, tracker, ProfileItemsBuilder(resources),
            SiteLegalLinks(app.getString(R.string.profile_site_url)), ErrorLogger,
        ).also {
            // onStart begins the profile load. The presenter is recorded right after, so stop()
            // reaches it even if the test fails while waiting.
            it.onStart()
            started += it
        }
    }

    /**
     * Filters the items the view last received down to ProfileRowItem entries of one type. Other
     * item classes, such as the reviews error item, are left out.
     */
    private fun rows(type: ProfileItemType) = view.items.filterIsInstance<ProfileRowItem>().filter { it.getType() == type }

    /**
     * The wait ends only on an exact count. For example, awaitRows(REVIEW, 12) keeps waiting while
     * 11 rows are shown, and also if 13 are.
     */
    private fun awaitRows(type: ProfileItemType, count: Int) = awaitMainUntil { rows(type).size == count }

    @Test
    fun shareSendsTheProfilesLinkAndHideLeavesItOutOfTheListing() {
        val presenter = presenter("p1")
        // Twelve review rows for p1 mean the first load is done before share and hide are used.
        awaitRows(ProfileItemType.REVIEW, 12)
        presenter.onShareClicked()
        // The shared text is read back synchronously from the router, so onShareClicked must call
        // shareText before it returns.
        assertEquals("Специалист на Примерсервис\nhttps://services.example/profile/p1", router.shared)
        presenter.onHideClicked()
        assertTrue(router.closed)
        // Hiding closes the screen and stores "p1" under ExcludedSection. The test reads that back
        // through a new PreferencesSettingsStore over the same context.
        assertEquals(setOf("p1"), PreferencesSettingsStore(app)[ExcludedSection])
    }

    @Test
    fun aReportedReviewReachesTheServerOnceAndTheProfileReportOffersSupport() {
        val presenter = presenter("p1")
        awaitRows(ProfileItemType.REVIEW, 12)
        // Reports review p1-r3 from the review dialog. The backend records reported ids in its
        // reviews.reported set.
        presenter.onReviewDialogReportClicked("p1-r3")
        awaitMainUntil { "p1-r3" in backend.state.data.profiles.reviews.reported }
        // single() requires that the report produced exactly one dialog so far, carrying the
        // report-confirmation message.
        assertEquals(R.string.dialog_specialist_review_report_message, view.dialogs.single().messageRes)
        presenter.onReportClicked()
        // The profile report adds a later dialog, read with last(), whose title offers support.
        assertEquals(R.string.dialog_support_service_title, view.dialogs.last().titleRes)
    }

    @Test
    fun portfolioPhotosAndAllPricesOpen() {
        // Two photos are added to p1's album profile before the presenter is built, so the first
        // load already has two portfolio rows.
        val gallery = server.AlbumProfile("p1").also { it.files += backend.state.albums.photo("Кухня"); it.files += backend.state.albums.photo("Ванная") }
        backend.state.albums.profiles["p1"] = gallery
        val presenter = presenter("p1")
        awaitRows(ProfileItemType.PORTFOLIO, 2)
        val second = rows(ProfileItemType.PORTFOLIO)[1]
        // The key of the second portfolio row is passed as the clicked photo. The router must then
        // get index 1 and both photos in the order they were added.
        presenter.onPortfolioPhotoClicked("p1", ProfilePortfolioType.PHOTOS.analyticsValue, second.key!!)
        assertEquals(1, router.portfolioIndex)
        assertEquals(listOf("Кухня", "Ванная"), router.portfolio.map { it.title })
        // The full-prices route is checked without waiting, so it must be taken during the call.
        presenter.onShowMoreClicked("p1", ShowMoreItemType.MORE_PRICES)
        assertTrue(router.fullPrices)
        // Expanding prices triggers a load, after which four price rows are shown.
        presenter.onExpandButtonClicked("p1")
        awaitRows(ProfileItemType.PRICE, 4)
    }

    @Test
    fun anUnknownProfileShowsTheErrorAndRetryLoadsItOnceItExists() {
        // The backend has no p77, so the load ends in a full-screen error rather than rows.
        val presenter = presenter("p77")
        awaitMainUntil { view.fullScreenError != null }
        // Adding p77 with zero reviews lets the retry succeed. With no reviews, the list shows a
        // single NO_REVIEWS row.
        backend.state.data.profiles.specialists += SpecialistRecord("p77", "Нина Белова", "1", setOf("remont"), 4.2, 0)
        presenter.onRetryClicked()
        awaitMainUntil { rows(ProfileItemType.NO_REVIEWS).size == 1 }
        // The title comes from the newly added specialist record.
        assertEquals("Нина Белова", view.shownTitle)
    }

    @Test
    fun aProfileOpenedFromAnOrderTheServerNoLongerKnowsStillShowsItsReviews() {
        // Order 4040 is not on the backend. The test only requires that the profile's 12 reviews
        // still load when the presenter is opened with it.
        presenter("p1", orderId = "4040")
        awaitRows(ProfileItemType.REVIEW, 12)
    }

    @Test
    fun retryAfterAFailedNextPageShowsTheFirstPageAgain() {
        // p9 has 25 reviews, and the first load shows 20 of them.
        val specialist = SpecialistRecord("p9", "Пётр Орлов", "1", setOf("remont"), 4.6, 25)
        backend.state.data.profiles.specialists += specialist
        val presenter = presenter("p9")
        awaitRows(ProfileItemType.REVIEW, 20)
        // The next page fails: the server does not know the specialist for a moment.
        backend.state.data.profiles.specialists -= specialist
        presenter.onLoadMoreReviews()
        // A failed next page adds a ProfileReviewsLoadingErrorItem. rows() would not see it, so
        // the wait checks view.items directly.
        awaitMainUntil { view.items.any { it is ProfileReviewsLoadingErrorItem } }
        backend.state.data.profiles.specialists += specialist
        // The specialist is restored before the retry, so the retried request succeeds.
        presenter.onReviewsErrorRetry(ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType.REVIEWS_LIST)
        awaitRows(ProfileItemType.REVIEW, 20)
        // The retry yields 20 rows, not 25, and the first key is p9-r25, as on the first load.
        // Together these show the reviews were reloaded from the first page rather than the failed
        // page being appended.
        assertEquals("p9-r25", rows(ProfileItemType.REVIEW).first().key)
    }

    /** The screen as the presenter drives it: what it last shows. */
    private class ScreenView : ProfileView {
        /**
         * Replaced wholesale by each showItems call, so it always holds only the last bundle the
         * presenter sent.
         */
        var items: List<ProfileItem> = emptyList()
        var shownTitle: String? = null
        var busy = false
        var sortTypes: List<String> = emptyList()
        val dialogs = mutableListOf<DialogBuilder>()
        /**
         * Set by showFullScreenError and cleared by hideError. The unknown-profile test waits for
         * it to become non-null.
         */
        var fullScreenError: ErrorType? = null

        override fun setTitle(title: String) { shownTitle = title }
        override fun setLoading(loading: Boolean) { busy = loading }
        override fun showMessage(message: String) = Unit
        override fun showToast(text: String) = Unit
        /**
         * Ordinary errors, messages and toasts are dropped, so tests can only observe full-screen
         * errors, dialogs, items and the title.
         */
        override fun showError(error: ErrorInfo) = Unit
        override fun hideError() { fullScreenError = null }
        override fun showDialog(dialog: DialogBuilder) { dialogs += dialog }
        override fun openReviewReport(reviewId: String) = Unit
        /**
         * Only the items of the bundle are kept.
         */
        override fun showItems(ah: ProfileItemsBundle) { items = ah.items }
        override fun scrollToItemType(type: ProfileItemType?) = Unit
        override fun showSortTypes(selected: String, sortTypes: List<String>) { this.sortTypes = sortTypes }
        override fun showReviewBottomSheet(phoneNumber: String) = Unit
        override fun showReviewReportMenu(reviewId: String) = Unit
        override fun showFullScreenError(error: ErrorType) { fullScreenError = error }
    }

    /** Where the screen was sent. */
    private class ScreenRouter : ProfileRouter {
        var closed = false
        var shared: String? = null
        var filters: List<ReviewFilter> = emptyList()
        /**
         * Holds the chat id and order id that showReport was called with, as a pair.
         */
        var chat: Pair<String, String>? = null
        var portfolio: List<ImageLink> = emptyList()
        /**
         * Stays -1 until openPortfolio is called, so an unchanged value means no portfolio was
         * opened.
         */
        var portfolioIndex = -1
        var fullPrices = false

        override fun close() { closed = true }
        override fun openCompleteProfile() = Unit
        override fun openFullPrices(profileContext: ProfileContext) { fullPrices = true }
        override fun openPortfolio(profileId: String, type: ProfilePortfolioType, index: Int, images: List<ImageLink>) {
            portfolio = images
            portfolioIndex = index
        }
        override fun openUnpublishedReview(url: String) = Unit
        override fun shareText(text: String) { shared = text }
        override fun showEmailSupport(orderId: String?, onError: () -> Unit) = Unit
        override fun callPhone(number: String, onError: () -> Unit) = Unit
        override fun showOrderInfo(info: ProfileOrderInfo, advertId: String?, subjectId: String?) = Unit
        override fun showReviewsFilters(filters: List<ReviewFilter>, selectedId: Int?) { this.filters = filters }
        override fun showReport(
            chatId: String, orderId: String, isPhoneVisible: Boolean, advertId: String?, subjectId: String?, fromSection: FromSection?, referrer: String?,
        ) { chat = chatId to orderId }
        override fun openAlbum(albumId: String, album: GalleryImage, analytics: AnalyticsAlbum) = Unit
        override fun openPhotos(profileId: String, photos: List<ImageLink>) = Unit
    }
}
