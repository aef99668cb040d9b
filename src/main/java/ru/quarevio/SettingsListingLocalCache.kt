/*
 * Keeps the last listing order and the listing states in the settings store under two private
 * keys.
 */
package ru.quarevio

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** The listing's saved places in the app's settings. */
class SettingsListingLocalCache(private val settings: SettingsStore) : ListingLocalCache {

    override fun saveListingOrder(userId: String, orderId: String, needToSaveTime: Boolean) {
        // The stored list holds user id, order id and, only when asked, the current time in ms as
        // text, so it has two or three entries.
        settings[LastListingOrder] = listOfNotNull(userId, orderId, if (needToSaveTime) System.currentTimeMillis().toString() else null)
    }

    override fun saveListingState(presentableProfileListingState: PresentableProfileListingState) {
        // At most one state is kept per order id: an older one for the same order is dropped and
        // the new one goes last.
        val states = settings[ListingStates].orEmpty().filter { it.orderId != presentableProfileListingState.orderId }
        settings[ListingStates] = states + presentableProfileListingState
    }

    override fun clearListingState(presentableProfileListingState: PresentableProfileListingState) {
        // Removes only states equal to the given one; a state of the same order with other fields
        // stays.
        settings[ListingStates] = settings[ListingStates].orEmpty().filter { it != presentableProfileListingState }
    }

    private companion object {
        val LastListingOrder = SettingsKey("listing_last_order", ListSerializer(String.serializer()))
        val ListingStates = SettingsKey("listing_states", ListSerializer(PresentableProfileListingState.serializer()))
    }
}
