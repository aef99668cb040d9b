package ru.quarevio.client.modules.activities

import android.content.Intent
import ru.quarevio.AboutAppRouter
import ru.quarevio.AlbumItem
import ru.quarevio.AnalyticsAlbum
import ru.quarevio.GalleryRouter
import ru.quarevio.ImageItem
import ru.quarevio.Router
import ru.quarevio.WebViewParams
import ru.quarevio.client.R
import ru.quarevio.client.activities.ImagePagerActivity
import ru.quarevio.client.features.album.view.AlbumFragment

/** Where the screens that AppActivity hosts (settings, album, gallery, about) send the user next. */
class AppScreensRouter(private val activity: AppActivity) : Router, GalleryRouter, AboutAppRouter {

    override fun goBack() = activity.onBackPressed()

    override fun openLogin() = activity.goToLogin()

    override fun openOrdersEmailInfo() = activity.showBanner(R.string.settings_orders_email_info)

    override fun openMarketingEmailInfo() = activity.showBanner(R.string.settings_marketing_email_info)

    override fun openPhotoViewer(profileId: String, position: Int, urls: List<String>) {
        activity.startActivity(
            Intent(activity, ImagePagerActivity::class.java)
                .putExtra("EX_IMAGE_POSITION", position)
                .putExtra("EX_IMAGE_LIST", ArrayList(urls.map { ImageItem(it, null) })),
        )
    }

    override fun openAlbum(profileId: String, album: AlbumItem, params: AnalyticsAlbum) =
        activity.navigateTo(AlbumFragment.TAG, addToBackStack = true) { AlbumFragment.newInstance(profileId, album.id) }

    override fun openGallery(profileId: String, index: Int, photos: List<String>) = openPhotoViewer(profileId, index, photos)

    override fun openWebPage(url: String, title: String) = activity.goToWebView(url, title, WebViewParams.Default)

    override fun openLicenses() =
        openWebPage(activity.getString(R.string.about_app_licenses_url), activity.getString(R.string.about_app_licenses))
}
