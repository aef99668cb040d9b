package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ListingInfo

internal class CreateOrderBeforeContactPopupAgreeClickedParams(
    private val prepId: String?,
    private val serviceId: Int?,
    private val listingInfo: ListingInfo?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.prepId = this@CreateOrderBeforeContactPopupAgreeClickedParams.prepId
        this.pServiceId = this@CreateOrderBeforeContactPopupAgreeClickedParams.serviceId
        // When listingInfo is null, both listingSorting and listingPrepsCount are written as null, so
        // neither keeps a value set earlier on params.
        this.listingSorting = listingInfo?.sorting
        this.listingPrepsCount = listingInfo?.prepsCount
        this.fromSection = this@CreateOrderBeforeContactPopupAgreeClickedParams.fromSection.value
    }
}
