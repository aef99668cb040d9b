/*
 * Fills a ClickhouseEventParams for the popup-shown event by copying the prep, service, listing
 * and section values into it when invoked as a function.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ListingInfo

internal class CreateOrderBeforeContactPopupShownParams(
    private val prepId: String?,
    private val serviceId: Int?,
    private val listingInfo: ListingInfo?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    /**
     * Writes the same five fields as the agree-clicked setter. A null listingInfo clears listingSorting
     * and listingPrepsCount together.
     */
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        // The this@ label is needed because, inside with(params), an unqualified prepId would
        // resolve to params' own field and copy it onto itself.
        this.prepId = this@CreateOrderBeforeContactPopupShownParams.prepId
        // serviceId is stored under pServiceId.
        this.pServiceId = this@CreateOrderBeforeContactPopupShownParams.serviceId
        this.listingSorting = listingInfo?.sorting
        this.listingPrepsCount = listingInfo?.prepsCount
        // The section is stored as its value, not the enum.
        this.fromSection = this@CreateOrderBeforeContactPopupShownParams.fromSection.value
    }
}
