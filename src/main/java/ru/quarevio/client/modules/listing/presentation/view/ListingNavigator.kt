/*
 * Turns each ProfileNavigator request from a listing fragment into a call on its host activity or
 * its fragment manager. The activity is looked up again on every call and cast to the router
 * interface that the route needs (ChildRouter, ActivityRouter, AppActivity or DrawerCallbacks).
 * When the fragment is detached or the cast fails, the request does nothing. The order identifiers
 * in the listing's args decide two things: whether order creation goes to the create-order route
 * or to search, and whether a profile action opens the order or starts creation.
 */
package ru.quarevio.client.modules.listing.presentation.view

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import ru.quarevio.ActivityRouter
import ru.quarevio.AnalyticsBundle
import ru.quarevio.ChildRouter
import ru.quarevio.DrawerCallbacks
import ru.quarevio.ImageModuleContext
import ru.quarevio.ListingArgs
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfileAction
import ru.quarevio.ProfileAnalyticsData
import ru.quarevio.ProfileContext
import ru.quarevio.ProfileNavigator
import ru.quarevio.client.R
import ru.quarevio.client.activities.ImageActivity
import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType

/**
 * The listing's ways out: photos open in the image screen; the viewed profiles, profiles, orders
 * and order creation go to the activity that hosts the listing.
 */
class ListingNavigator(private val fragment: ListingFragment, private val args: ListingArgs) : ProfileNavigator {

    /**
     * A getter, so it reads fragment.activity on each use; it is null once the fragment is
     * detached, and the methods that need a Context return early then.
     */
    private val activity get() = fragment.activity

    /**
     * A service id on the listing's order leads to creation for that service, passed as its string
     * form (for example 42 becomes "42"); without one the user goes to search.
     */
    override fun openCreateOrder() {
        val serviceId = args.orderIdentifiers?.serviceId
        if (serviceId != null) {
            (activity as? ChildRouter)?.goToCreateOrderFromMain(serviceId.toString())
        } else {
            (activity as? ActivityRouter)?.goToSageSearch()
        }
    }

    override fun openPortfolio(profileId: String, type: ProfilePortfolioType, selectedPhotoIndex: Int, images: List<ImageLink>) {
        // Without an attached activity there is no Context to start the image screen from, so
        // nothing opens.
        val context = activity ?: return
        // A negative index is raised to 0, so -1 opens the first image; indexes past the end are
        // passed unchanged.
        val moduleContext = ImageModuleContext(images, selectedPhotoIndex.coerceAtLeast(0), type, profileId)
        // The context travels under this literal key, so the image screen has to read the same
        // text.
        context.startActivity(Intent(context, ImageActivity::class.java).putExtra("ImageActivity.EXTRA_MODULE_CONTEXT", moduleContext))
    }

    /**
     * Files are shown as photos, starting at the first one.
     */
    override fun openProfileFiles(profileId: String, files: List<ImageLink>) =
        openPortfolio(profileId, ProfilePortfolioType.PHOTOS, 0, files)

    override fun close() {
        // A listing pushed onto a back stack (as the viewed-profiles listing is) is popped; a
        // listing that is the stack's root closes its whole activity.
        if (fragment.parentFragmentManager.backStackEntryCount > 0) fragment.parentFragmentManager.popBackStack() else activity?.finish()
    }

    /**
     * The view type is not used, the second argument is always empty, and a null category chain
     * becomes "".
     */
    override fun openProfileWithoutOrder(profileId: String, analyticsData: ProfileAnalyticsData, viewType: ProfileItemType?) {
        (activity as? ActivityRouter)?.goToProfile(profileId, "", analyticsData.categoryChainId.orEmpty())
    }

    override fun openViewedProfiles(orderIdentifiers: OrderIdentifiers, categoryChainId: String) {
        // An order without an id opens nothing.
        val orderId = orderIdentifiers.orderId ?: return
        val title = fragment.getString(R.string.listing_viewed_profiles_title)
        // The new listing keeps this listing's subscription token and uses the localized title.
        val viewed = ListingFragment.create(ListingArgs.ProfileIdReference(orderId, orderIdentifiers, categoryChainId, title, args.subscriptionToken))
        // On the activity's back stack, as the profiles the listing opens: back returns to the listing.
        (activity as? AppActivity)?.navigateTo(ListingFragment.TAG, addToBackStack = true, keepState = false) { viewed }
    }

    override fun openProfile(
        profileId: String,
        uriId: String?,
        workTypeId: Int?,
        uriName: String?,
        orderId: String?,
        categoryChainId: String,
        isPublishedToBo: Boolean,
        actionsBehaviour: ActionsBehaviour,
        assembledType: ProfileAssembledInfo.Type,
        viewType: ProfileItemType?,
        listingSort: ListingSort,
        analyticsData: ProfileAnalyticsData,
        isFromCarousel: Boolean,
    ) {
        // The profile opens in the listing's order, whose actions it offers; back returns to the listing.
        val context = ProfileContext(
            null, workTypeId?.toString(), profileId, orderId, uriName, null, null, null, actionsBehaviour, OrderSource.UC_SEARCH_PROFILE,
            false, orderId != null, viewType, null, AnalyticsBundle(analyticsData.fromSection, null, analyticsData.analyticsBundle), null, false,
        )
        (activity as? AppActivity)?.navigateTo(ProfileFragment.TAG, addToBackStack = true) { ProfileFragment.newInstance(context) }
    }

    /**
     * The profile, action and hint are not used; only the listing's order decides the route.
     */
    override fun openProfileAction(profileId: String, action: ProfileAction, hint: String?) {
        val orderId = args.orderIdentifiers?.orderId
        // With no order to show, this behaves exactly like openCreateOrder.
        if (orderId == null) {
            openCreateOrder()
        } else {
            (activity as? DrawerCallbacks)?.goToOrder(orderId, null, false, null)
        }
    }

    /**
     * Goes through openProfileWithoutOrder, which passes on neither the PRICE type nor anything
     * else about prices.
     */
    override fun openProfilePrices(profileId: String, analyticsData: ProfileAnalyticsData) =
        openProfileWithoutOrder(profileId, analyticsData, ProfileItemType.PRICE)

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    override fun showBannedProfile(profileId: String) {
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.listing_banned_profile_title)
            .setMessage(R.string.listing_banned_profile_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * A short toast that reuses the dialog's title string.
     */
    override fun onProfileBanned(profileId: String) {
        val context = activity ?: return
        Toast.makeText(context, R.string.listing_banned_profile_title, Toast.LENGTH_SHORT).show()
    }

    override fun openSupport() {
        (activity as? DrawerCallbacks)?.sendFeedbackEmail()
    }
}
