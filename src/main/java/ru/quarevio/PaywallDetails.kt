/*
 * A parcelable tree of nested data classes that the preset info page reads. Almost every field is
 * nullable or has a default, so a partly filled instance can still be built. statusInfo is never
 * null, and its defaults go all the way down to a price amount of 0.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import ru.quarevio.client.repositories.orders.data.preset.PaywallTypeV2

/**
 * A preset's info page: its texts and price, the landing's extra section for the v3 paywall, and the
 * order's [location] once the preset is ordered.
 */
@Parcelize
data class PaywallDetails(
    val orderId: String?,
    val orderNumber: String?,
    val preset: Preset? = null,
    val extra: Extra? = null,
    val location: OrderLocation? = null,
    val statusInfo: StatusInfo = StatusInfo(),
) : Parcelable {

    /**
     * Every preset field defaults to null, so Preset() is an empty preset.
     */
    @Parcelize
    data class Preset(
        val title: String? = null,
        val infoText: InfoText? = null,
        val buttonText: String? = null,
        val discount: Discount? = null,
        val footer: String? = null,
        val dates: Dates? = null,
    ) : Parcelable

    @Parcelize
    data class InfoText(val text: String?) : Parcelable

    @Parcelize
    data class Discount(val details: String?) : Parcelable

    /**
     * Joda DateTime is not Parcelable; Parcelize stores it through Java serialization.
     */
    @Parcelize
    data class Dates(val startDate: DateTime?) : Parcelable

    /**
     * Extra and Section default to an empty state: no type, no section and no items.
     */
    @Parcelize
    data class Extra(
        val type: PaywallTypeV2? = null,
        val section: Section? = null,
        val items: List<ExtraItem> = emptyList(),
    ) : Parcelable

    @Parcelize
    data class Section(val title: String? = null, val personalData: PersonalData? = null) : Parcelable

    /**
     * ExtraItem and PersonalDataItem require a key, while their other fields may be null.
     */
    @Parcelize
    data class ExtraItem(val key: String, val subtitle: String?) : Parcelable

    @Parcelize
    data class PersonalData(val title: String? = null, val items: List<PersonalDataItem> = emptyList()) : Parcelable {
        /** The item the buy button is labelled from: the first one. */
        fun primaryItem(): PersonalDataItem? = items.firstOrNull()
    }

    @Parcelize
    data class PersonalDataItem(val key: String, val text: String?, val hint: String? = null) : Parcelable

    /**
     * StatusInfo, StatusPrice and PriceDetails all have defaults, so a PaywallDetails needs no
     * status data to be built.
     */
    @Parcelize
    data class StatusInfo(val options: List<String> = emptyList(), val price: StatusPrice = StatusPrice()) : Parcelable

    @Parcelize
    data class StatusPrice(val details: PriceDetails = PriceDetails()) : Parcelable

    @Parcelize
    data class PriceDetails(val amount: Int = 0, val currencyCode: String = "") : Parcelable
}
