package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.adapters.profile.data.ProfileItemsMode
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.repositories.orders.data.OrderSource

/** How a specialist's profile opens: for which project and service, with which actions and from where. */
@Parcelize
data class ProfileContext(
    val projectId: String?,
    val pServiceId: String?,
    val profileId: String?,
    val orderId: String?,
    val orderSubject: String?,
    val orderAddress: String?,
    val advertId: String?,
    val referrer: String?,
    val actionsBehaviour: ActionsBehaviour,
    val orderSource: OrderSource,
    val isFreeProfi: Boolean,
    val isFromOrder: Boolean,
    var scrollTo: ProfileItemType?,
    val subjectId: String?,
    val analytics: AnalyticsBundle?,
    val params: String?,
    val isPhoneVisible: Boolean,
    val forceActionsAvailable: Boolean = false,
    val screenMode: ProfileItemsMode = ProfileItemsMode.PROFILE,
) : Parcelable
