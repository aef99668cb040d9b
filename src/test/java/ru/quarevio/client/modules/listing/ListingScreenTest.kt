package ru.quarevio.client.modules.listing

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ListingArgs
import ru.quarevio.OrderIdentifiers
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment

@RunWith(RobolectricTestRunner::class)
class ListingScreenTest : AppBackendTest() {

    private fun open(args: ListingArgs): AppCompatActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ListingFragment.create(args)).commitNow()
        return host
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun cards(host: AppCompatActivity): List<LinearLayout> {
        val list = host.findViewById<RecyclerView>(R.id.listing_content)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 20000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? LinearLayout }
    }

    private fun names(host: AppCompatActivity) = cards(host).map { (it.getChildAt(0) as TextView).text.toString() }

    @Test
    fun theCitysSpecialistsAreListedBestRatedFirst() {
        val host = open(ListingArgs.ListingParams(OrderIdentifiers(), "1"))
        waitFor { names(host).size == 3 }

        assertEquals(listOf("Иван", "Анна", "Олег"), names(host))
        assertEquals("По рейтингу", host.findViewById<TextView>(R.id.listing_sort_type_tv).text.toString())
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.listing_content).visibility)
    }
}
