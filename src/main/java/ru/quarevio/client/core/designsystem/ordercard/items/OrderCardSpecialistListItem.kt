/*
 * Sealed item for the order card's specialist list, whose viewType values come from ItemType.
 */
package ru.quarevio.client.core.designsystem.ordercard.items

sealed interface OrderCardSpecialistListItem {
    val viewType: Int

    enum class ItemType(val viewType: Int) {
        SPECIALIST(0),
        MORE_SPECIALISTS(1);

        companion object
    }
}
