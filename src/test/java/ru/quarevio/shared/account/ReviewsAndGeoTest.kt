/*
 * Checks two client use cases against the backend while signed in as a client. Reviews about the
 * client are counted and paged, and the client's geo is written into the account's data. The
 * account gets three reviews, each a positive flag, an author and tags, and the credential is
 * saved in the initializer.
 */
package ru.quarevio.shared.account

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.account.reviews.internal.ReviewsOnClientUseCaseImpl
import ru.quarevio.shared.account.setdata.SetClientDataUseCaseImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

class ReviewsAndGeoTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val account = backend.state.accounts.account(phone = "79005550001", name = "Ann").apply {
        // The reviews keep this order, so the first page of two holds Ivan then Oleg.
        reviews += Triple(true, "Ivan", listOf("Polite", "On time"))
        reviews += Triple(false, "Oleg", listOf("Late"))
        reviews += Triple(true, "Maria", emptyList())
    }

    init {
        // Saved before any test runs, so every request carries the client's token.
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", account.id).token, JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun reviewsAboutTheClientAreCountedAndListed() = runBlocking {
        val reviews = ReviewsOnClientUseCaseImpl(AccountRemoteDataSourceImpl(network.client))

        assertEquals(3, reviews.loadReviewsCount())
        // A page size of 2 returns the first two of the three reviews.
        val page = reviews.loadReviews(2).reviews
        assertEquals(listOf("Ivan" to true, "Oleg" to false), page.map { it.authorName to it.isPositive })
        assertEquals(listOf("Polite", "On time"), page.first().tags)
    }

    @Test
    fun clientGeoIsStoredForTheClientOnly() = runBlocking {
        val setData = SetClientDataUseCaseImpl(network.client)

        assertTrue(setData.setClientGeo(account.id, "spb"))
        assertEquals("spb", account.data["GEO"])
        // Setting geo for another id returns false and leaves this account's data unchanged.
        assertFalse(setData.setClientGeo("someone-else", "msk"))
        assertEquals("spb", account.data["GEO"])
    }
}
