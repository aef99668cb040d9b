/*
 * Turns each routing call into one AppActivity call. Back and login go to the activity's own
 * handling, and the e-mail notes show as banners from string resources. Albums and licenses are
 * pushed as fragments on the back stack. Photos open in ImagePagerActivity through intent extras,
 * and openGallery reuses that same path.
 */
package ru.quarevio.client.modules.activities

import android.content.Intent
import ru.quarevio.AboutAppRouter
import ru.quarevio.AlbumItem
import ru.quarevio.AnalyticsAlbum
import ru.quarevio.ErrorBanner
import ru.quarevio.GalleryRouter
import ru.quarevio.ImageItem
import ru.quarevio.LicensesRouter
import ru.quarevio.Router
import ru.quarevio.WebViewParams
import ru.quarevio.client.R
import ru.quarevio.client.activities.ImagePagerActivity
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.features.album.view.AlbumFragment
import ru.quarevio.client.features.licenses.view.LicensesFragment

/** Where the screens that AppActivity hosts (settings, album, gallery, about, licenses) send the user next. */
class AppScreensRouter(private val activity: AppActivity) : Router, GalleryRouter, AboutAppRouter, LicensesRouter {

    /**
     * Back is delegated to the activity, so it pops the back stack entries that navigateTo added.
     */
    override fun goBack() = activity.onBackPressed()

    override fun openLogin() = activity.goToLogin()

    override fun openOrdersEmailInfo() = activity.showBanner(R.string.settings_orders_email_info)

    override fun openMarketingEmailInfo() = activity.showBanner(R.string.settings_marketing_email_info)

    /**
     * The extra keys must match the ones ImagePagerActivity reads. The list is copied into an
     * ArrayList so that it can go through putExtra. The position indexes into urls, so position 2
     * of three URLs starts at the third.
     */
    override fun openPhotoViewer(profileId: String, position: Int, urls: List<String>) {
        activity.startActivity(
            Intent(activity, ImagePagerActivity::class.java)
                .putExtra("EX_IMAGE_POSITION", position)
                .putExtra("EX_IMAGE_LIST", ArrayList(urls.map { ImageItem(it, null) })),
        )
    }

    /**
     * The album screen is built from the profile id and the album's id, and back returns here.
     */
    override fun openAlbum(profileId: String, album: AlbumItem, params: AnalyticsAlbum) =
        activity.navigateTo(AlbumFragment.TAG, addToBackStack = true) { AlbumFragment.newInstance(profileId, album.id) }

    /**
     * Same viewer as openPhotoViewer: index becomes the start position.
     */
    override fun openGallery(profileId: String, index: Int, photos: List<String>) = openPhotoViewer(profileId, index, photos)

    override fun openWebPage(url: String, title: String) = activity.goToWebView(url, title, WebViewParams.Default)

    override fun openLicenses() =
        activity.navigateTo(LicensesFragment.TAG, addToBackStack = true) { LicensesFragment() }

    /**
     * The message shows as a short error banner over the activity.
     */
    override fun displayMessage(message: String) = ErrorBanner(activity, message, BannerDuration.SHORT).show()
}
