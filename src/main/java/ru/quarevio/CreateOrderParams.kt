package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo

/**
 * What the create-order screen starts with: the service (and its project) whose wizard it runs, a session to
 * resume, the specialist the order is for ([profileId]), whether the duplicate check is skipped ([autoStart])
 * and whether the wizard shows at once ([showWizard]).
 */
@Parcelize
data class CreateOrderParams(
    val serviceId: Int?,
    val projectId: String?,
    val serviceName: String?,
    val sessionId: String?,
    val searchQuery: String?,
    val profileId: ProfileOrderInfo?,
    val autoStart: Boolean,
    val showWizard: Boolean,
    val tryOrder: Boolean,
    val userProfileDataSource: UserProfileDataSource,
) : Parcelable
