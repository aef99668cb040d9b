/*
 * Declares two paywall list builds: one before the preset is bought and one after.
 */
package ru.quarevio

/** Builds the paywall's rows from the order's preset. */
interface PresetListMapper : PresetMapper {
    /**
     * The shown implementation passes showPaidBadge on as the row's loading flag.
     */
    fun buildPresetList(
        detailedOrder: OrderDetails,
        showPaidBadge: Boolean,
        isV2Preset: Boolean,
        isSkipAvailable: Boolean,
    ): List<PresetOption>

    /**
     * location carries the bought order's text and id.
     */
    fun buildPurchasedList(
        detailedOrder: OrderDetails,
        showAllOptions: Boolean,
        location: OrderLocation,
        isV2Preset: Boolean,
        isSkipAvailable: Boolean,
    ): List<PresetOption>
}
