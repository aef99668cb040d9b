package ru.quarevio

import kotlinx.parcelize.Parcelize

/**
 * An order's id, as a screen's argument. The order details screen also takes what the order screen
 * knows of the order: its service, whether specialists see it and its support chat; [isSummary] opens
 * the draft's summary before it is published.
 */
@Parcelize
data class OrderId(
    val value: Long,
    val serviceName: String? = null,
    val serviceId: Int? = null,
    val isVisibleInBo: Boolean = false,
    val supportChatId: String? = null,
    val isSummary: Boolean = false,
    val city: String? = null,
    val source: String? = null,
) : InjectionComponent {
    val id: String get() = value.toString()
}
