package ru.quarevio

import kotlinx.parcelize.Parcelize

/** What the responses tab is opened with; it travels in the fragment's arguments. */
@Parcelize
data class ResponsesParams(
    val orderId: Long,
    val title: String?,
    val categoryId: Int?,
    val cityName: String?,
    val status: String?,
    val isUrgent: Boolean,
    val isPrivate: Boolean,
    val machinery: Boolean,
    val items: ArrayList<String>,
    val note: String?,
    val isOnline: Boolean,
    val isVerified: Boolean,
    val hasAttachments: Boolean,
    val extraId: String?
) : InjectionComponent
