/*
 * Each variant supplies its order identifiers, category chain and title, and receiveParams hands
 * the identifiers on as a ProfileSource. isOrderCreated defaults to whether the identifiers carry
 * an order id; PreOrder always answers false, and a given list of profiles has no order at all.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.orders.data.OrderSource

/**
 * What a specialists' listing shows: an order's listing, the listing before the order is made,
 * the profiles viewed in an order, or a given list of profiles.
 */
sealed class ListingArgs : ProfileSource, Parcelable {
    /**
     * Null only for the variant that shows a given list of profiles.
     */
    abstract val orderIdentifiers: OrderIdentifiers?
    /** The listing's city and category chain, as the listing query takes it. */
    abstract val categoryChainId: String
    abstract val screenTitle: String?
    open val subscriptionToken: String? get() = null
    open val isOrderCreated: Boolean get() = orderIdentifiers?.orderId != null

    override fun receiveParams(): OrderIdentifiers? = orderIdentifiers

    /**
     * Inside this class, the nested data class ListingArgs hides the outer name, so each variant
     * names its supertype in full.
     */
    @Parcelize
    data class ListingParams(
        override val orderIdentifiers: OrderIdentifiers,
        override val categoryChainId: String,
        override val screenTitle: String? = null,
        val showOrderHint: Boolean = false,
        override val subscriptionToken: String? = null,
    ) : ru.quarevio.ListingArgs()

    @Parcelize
    data class PreOrder(
        override val orderIdentifiers: OrderIdentifiers,
        override val categoryChainId: String,
        override val screenTitle: String? = null,
        val shouldRecreateListing: Boolean = false,
    ) : ru.quarevio.ListingArgs() {
        /**
         * Before the order is made, the listing is never for a created order, whatever the
         * identifiers hold.
         */
        override val isOrderCreated: Boolean get() = false
    }

    @Parcelize
    data class ProfileIdReference(
        override val orderId: String,
        override val orderIdentifiers: OrderIdentifiers,
        val categoryId: String,
        val title: String,
        override val subscriptionToken: String? = null,
    ) : ru.quarevio.ListingArgs(), ProfileSource.Viewed {
        /**
         * The viewed-profiles variant takes its chain and title from categoryId and title.
         */
        override val categoryChainId: String get() = categoryId
        override val screenTitle: String? get() = title
    }

    @Parcelize
    data class ListingArgs(
        val profileIds: List<String>,
        val orderSource: OrderSource,
        override val screenTitle: String? = null,
    ) : ru.quarevio.ListingArgs() {
        /**
         * With no identifiers, receiveParams returns null and isOrderCreated is false.
         */
        override val orderIdentifiers: OrderIdentifiers? get() = null
        override val categoryChainId: String get() = ""
    }
}
