/*
 * Drives AppActivity through the reviews deep link against the test backend that AppBackendTest
 * provides. The first test seeds two reviews for a signed-in client and checks the row texts. It
 * also checks that the more-about-reviews button starts an ACTION_VIEW intent for the profile
 * site's /reviews page. The second test seeds no reviews and expects the empty state, with only
 * the count query recorded by the backend. Both poll the main looper for up to five seconds
 * because the backend's answers arrive asynchronously.
 */
package ru.quarevio.client.features.accountreviews

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.features.accountreviews.view.AccountReviewsFragment
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.signIn

/** The reviews left about the client, opened in AppActivity by their deep link. */
@RunWith(RobolectricTestRunner::class)
class AccountReviewsFragmentTest : AppBackendTest() {

    @Test
    fun clientOpensTheReviewsLeftAboutThem() {
        val account = backend.state.accounts.account(phone = "79005550007", name = "Vera")
        account.reviews += Triple(true, "Ivan", listOf("Polite"))
        account.reviews += Triple(false, "Oleg", listOf("Late"))
        signIn(backend, account.id)
        val activity = open()
        activity.onDeepLink(DeepLinkPage.ACCOUNT_REVIEWS, Bundle())
        // Idling the main looper runs the pending fragment transaction, so currentFragment is
        // already the reviews fragment before any data arrives.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.currentFragment is AccountReviewsFragment)

        val list = activity.findViewById<RecyclerView>(R.id.reviews_list)
        val until = System.currentTimeMillis() + 5000
        // Each round idles the main looper so posted results reach the adapter. If the five-second
        // deadline passes, the loop ends and the assertions below fail instead of hanging.
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Robolectric does not lay out this list by itself, so it is measured and laid out by hand
        // at 1000 by 2000 pixels to create the child rows. Without this, childCount stays 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Rows are read in child order, so the expected list also checks that the reviews keep the
        // order they were seeded in.
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.review_text).text.toString() }
        assertEquals(listOf("Ivan\nPolite", "Oleg\nLate"), texts)

        activity.findViewById<android.view.View>(R.id.more_about_reviews).performClick()
        // Robolectric records the intent the click started instead of launching it, and
        // nextStartedActivity returns that intent.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(activity.getString(R.string.profile_site_url) + "/reviews", page.data.toString())
    }

    @Test
    fun aClientWithoutReviewsSeesTheEmptyStateAndNoListIsAskedFor() {
        val account = backend.state.accounts.account(phone = "79005550008", name = "Nina")
        signIn(backend, account.id)
        val activity = open()
        activity.onDeepLink(DeepLinkPage.ACCOUNT_REVIEWS, Bundle())
        // isShown is true only when the view and all its parents are visible. A missing view gives
        // null, which counts as not shown.
        val empty = { activity.findViewById<android.view.View>(R.id.empty_state)?.isShown == true }
        val until = System.currentTimeMillis() + 5000
        while (!empty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(empty())
        // requests records every operation the backend received: the count query was made, and the
        // list query never was.
        assertTrue(backend.state.requests.any { it.operation == "accountReviewsCount" })
        assertTrue(backend.state.requests.none { it.operation == "reviewsOnClient" })
    }
}
