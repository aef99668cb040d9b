/*
 * Runs the profiles repository under Robolectric against the backend. It wires a preferences
 * store, a remote source built on the command client, a local cache and an error reporter that
 * drops all errors. The tests seed specialists on the server and then call loadProfiles through
 * load(), which casts the result to Success. They check paging, sorting, exclusion of hidden
 * profiles and the per-order actions.
 */
package ru.quarevio.client.repositories.profiles.internal

import ru.quarevio.client.PreferencesSettingsStore
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.CommandCallbackClient
import ru.quarevio.ErrorReporter
import ru.quarevio.LoadResult
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfileCountResult
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.local.ProfilesLocalDataSourceImpl
import ru.quarevio.client.repositories.profiles.remote.ProfilesRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.queries.client.profile.PxfPageType
import server.BackendServer
import server.SpecialistRecord

@RunWith(RobolectricTestRunner::class)
class ProfilesRepositoryImplTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client

    /**
     * The ErrorReporter ignores errors, so a failure shows only as the LoadResult type, never as a
     * report.
     */
    private val repository = ProfilesRepositoryImpl(
        PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>()),
        ProfilesRemoteDataSourceImpl(CommandCallbackClient(client)),
        ProfilesLocalDataSourceImpl(),
        object : ErrorReporter {
            override fun report(error: Throwable?) = Unit
        },
    )
    private val order = OrderIdentifiers(orderId = "5")
    private val byRating = ListingSort("По рейтингу", "rating")

    @After
    fun stop() = backend.stop()

    /**
     * Specialist i gets id "s$i", name "Мастер $i", city "7" and rating 4.0 + i/10. With count 3
     * that gives s0 4.0, s1 4.1 and s2 4.2, so a higher index always ranks higher by rating.
     */
    private fun addSpecialists(count: Int) = repeat(count) {
        backend.state.data.profiles.specialists.add(SpecialistRecord("s$it", "Мастер $it", "7", setOf("remont"), rating = 4.0 + it / 10.0))
    }

    /**
     * The cast to LoadResult.Success makes any Failure or Empty fail the test with a
     * ClassCastException. The same order identifiers are used for every load.
     */
    private fun load(page: Int, sort: ListingSort, fromTheBeginning: Boolean = false): ProfileCountResult = runBlocking {
        (repository.loadProfiles(PxfPageType.ORDER_UK, "7", order, page, sort, 100, fromTheBeginning) as LoadResult.Success).value
    }

    @Test
    fun pagesThroughTheListingUntilTheLastPage() {
        addSpecialists(22)

        // fromTheBeginning is true only for the first page, which starts a fresh listing. Page 2
        // is then added to that listing.
        val first = load(1, byRating, fromTheBeginning = true)
        val second = load(2, byRating)

        assertEquals(20, first.profiles.size)
        assertEquals(false, first.isEndOfPagination)
        // The sort options in the result come from the server, with rating first and then name.
        assertEquals(listOf("rating", "name"), first.sorts.map { it.value })
        // Page 1 brings 20 of the 22 specialists. The second result holds all 22, so the
        // repository returns the listing built up so far, not only the last 2, and marks the end.
        assertEquals(22, second.profiles.size)
        assertEquals(true, second.isEndOfPagination)
        assertEquals(22, runBlocking { repository.countProfiles(order, byRating) })
    }

    @Test
    fun anotherSortLoadsItsOwnOrder() {
        addSpecialists(3)
        val rated = load(1, byRating, fromTheBeginning = true)

        val byName = load(1, ListingSort("По имени", "name"))

        // The rating listing is highest first, s2 (4.2) down to s0 (4.0). The name listing runs
        // the other way, from Мастер 0 to Мастер 2.
        assertEquals(listOf("Мастер 2", "Мастер 1", "Мастер 0"), rated.profiles.map { it.fullName })
        assertEquals(listOf("Мастер 0", "Мастер 1", "Мастер 2"), byName.profiles.map { it.fullName })
    }

    @Test
    fun hiddenProfilesLeaveTheListing() {
        addSpecialists(3)
        // The exclusion is added before the listing is loaded, and s1 is left out of the server's
        // answer.
        repository.addExcludedProfile("s1")

        val listing = load(1, byRating, fromTheBeginning = true)

        assertEquals(listOf("s2", "s0"), listing.profiles.map { it.id })
    }

    @Test
    fun aHiddenProfileStaysOutOfProfilesServedFromTheCache() = runBlocking {
        addSpecialists(2)
        // The first call loads s0 and s1. The second call asks for the same ids after s1 has been
        // excluded.
        repository.getProfiles(listOf("s0", "s1"), 100)
        repository.addExcludedProfile("s1")

        val cached = repository.getProfiles(listOf("s0", "s1"), 100) as LoadResult.Success

        assertEquals(listOf("s0"), cached.value.map { it.id })
    }

    @Test
    fun profilesLoadedByIdsForAnOrderCarryTheOrdersActions() = runBlocking {
        addSpecialists(2)

        val viewed = repository.loadSeamlessProfiles(listOf("s1", "s0"), order, "7", 100) as LoadResult.Success

        // Loading by ids with order identifiers attaches the order's actions to each profile. Here
        // each profile has a single "Написать" action.
        assertEquals(listOf(listOf("Написать"), listOf("Написать")), viewed.value.map { profile -> profile.actionsProfile?.actions?.map { it.label } })
    }

    @Test
    fun aRefusedListingIsAFailure() = runBlocking {
        // A listing for PxfPageType.OTHER with an empty city id is refused, and the repository
        // returns Failure instead of throwing.
        val result = repository.loadProfiles(PxfPageType.OTHER, "", order, 1, byRating, 100, true)

        assertTrue(result is LoadResult.Failure)
    }
}
