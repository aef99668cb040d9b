/*
 * Starts AppActivity from an intent carrying the album deep link's page, specialist id and album
 * id extras. It waits up to five seconds for the album title view to show the name the backend
 * holds for that album.
 */
package ru.quarevio.client.features.album

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.modules.activities.AppActivity
import server.AlbumProfile

@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest : AppBackendTest() {

    @Test
    fun albumDeepLinkOpensTheAlbumWithItsTitle() {
        // Registers the profile in the backend's profiles map under its own id before an album is
        // created for it.
        val profile = AlbumProfile("p9").also { backend.state.albums.profiles[it.id] = it }
        val album = backend.state.albums.album(profile, "Kitchen", photos = 2)
        val intent = Intent().putExtra(DeepLinkParam.PAGE.key, DeepLinkPage.ALBUM)
            .putExtra(DeepLinkParam.SPECIALIST_ID.key, profile.id)
            .putExtra(DeepLinkParam.ALBUM_ID.key, album.id.toInt())
        // setup() takes the activity through create, start and resume, so the deep link in the
        // launch intent is handled during the build.
        val activity = Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()

        val until = System.currentTimeMillis() + 5000
        fun title() = activity.findViewById<TextView>(R.id.album_title)?.text?.toString()
        // title() is null while the view is not inflated and empty until the album loads; both
        // keep the loop polling.
        while (title().isNullOrEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Kitchen", title())
    }
}
