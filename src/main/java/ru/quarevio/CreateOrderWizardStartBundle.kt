package ru.quarevio

import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo

/** What the create-order screen starts its wizard with: the service's wizard, its session and the specialist. */
data class CreateOrderWizardStartBundle(
    val wizardId: Int?,
    val wizardName: String?,
    val wizardTitle: String?,
    val sessionId: String?,
    val profileOrderInfo: ProfileOrderInfo?,
)
