package ru.quarevio

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import ru.quarevio.client.activities.ImagePagerActivity
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.features.album.view.AlbumFragment
import ru.quarevio.client.features.profilegallery.view.ProfileGalleryFragment
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.ReviewFiltersActivity
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Where the specialist's profile screen leads, from its fragment: back, the system's share, mail and
 * dial screens, the image pager, the review filters screen, the order's chat through the host.
 */
internal class ProfileRouterImpl(private val fragment: ProfileFragment) : ProfileRouter {

    private fun start(intent: Intent, onError: () -> Unit = {}) {
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            onError()
        }
    }

    override fun close() = fragment.close()

    /** The order is completed where it is made: the host opens the order creation. */
    override fun openCompleteProfile() {
        (fragment.activity as? ActivityRouter)?.goToSageSearch()
    }

    /** The whole price list opens in place: the list shows every price. */
    override fun openFullPrices(profileContext: ProfileContext) =
        fragment.presenter.onExpandButtonClicked(profileContext.profileId.orEmpty())

    override fun openPortfolio(profileId: String, type: ProfilePortfolioType, index: Int, images: List<ImageLink>) {
        val items = ArrayList(images.map { ImageItem(it.url, it.title) })
        start(Intent(fragment.requireContext(), ImagePagerActivity::class.java)
            .putExtra("EX_IMAGE_LIST", items)
            .putExtra("EX_IMAGE_POSITION", index.coerceAtLeast(0)))
    }

    override fun openUnpublishedReview(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun shareText(text: String) =
        start(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))

    override fun showEmailSupport(orderId: String?, onError: () -> Unit) =
        start(EmailIntentBuilder(null, orderId, null, true).build(fragment.requireContext()), onError)

    override fun callPhone(number: String, onError: () -> Unit) = start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")), onError)

    /** The host opens the order creation for the specialist [info] names. */
    override fun showOrderInfo(info: ProfileOrderInfo, advertId: String?, subjectId: String?) {
        (fragment.activity as? ChildRouter)?.goToPrepareOrder(info)
    }

    override fun showReviewsFilters(filters: List<ReviewFilter>, selectedId: Int?) {
        val intent = Intent(fragment.requireContext(), ReviewFiltersActivity::class.java)
            .putExtra("ReviewFiltersActivity.EXTRA_MODULE_CONTEXT", ReviewFiltersState(filters, selectedId))
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, 455)
    }

    /** The chat with the specialist is the host's screen. */
    override fun showReport(
        chatId: String,
        orderId: String,
        isPhoneVisible: Boolean,
        advertId: String?,
        subjectId: String?,
        fromSection: FromSection?,
        referrer: String?,
    ) {
        (fragment.activity as? AppEvent)?.onDeepLink(
            ru.quarevio.client.managers.deeplink.data.DeepLinkPage.CHAT,
            androidx.core.os.bundleOf("chatId" to chatId, "orderId" to orderId),
        )
    }

    /** The album opens as its own screen in the host, as the album's link opens it. */
    override fun openAlbum(albumId: String, album: GalleryImage, analytics: AnalyticsAlbum) {
        val profileId = fragment.presenter.profile.id
        (fragment.activity as? AppActivity)?.navigateTo(AlbumFragment.TAG, addToBackStack = true) { AlbumFragment.newInstance(profileId, album.id) }
    }

    /** All the specialist's photos open in the full gallery screen, with the albums above them. */
    override fun openPhotos(profileId: String, photos: List<ImageLink>) {
        val analytics = AnalyticsAlbum(null, null, null, null, profileId, 0, true, emptyList(), ProfilePortfolioType.PHOTOS.analyticsValue, photos.size)
        (fragment.activity as? AppActivity)?.navigateTo(ProfileGalleryFragment.TAG, addToBackStack = true) {
            ProfileGalleryFragment.newInstance(ProfileGalleryInput(profileId, analytics))
        }
    }
}
