package ru.quarevio.client.modules.createorder.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the profiles count and hands it to [getProfilesButton] on the main thread.
 */
private suspend fun CreateOrderViewModel.loadProfilesCount(
    sessionId: String,
    serviceId: Int?,
    projectId: String,
    getProfilesButton: (Int) -> Unit
) {
    val count = orderRepository.getProfilesCount(
        sessionId = sessionId,
        serviceId = serviceId,
        projectId = projectId
    )
    // Switch to Main so the callback can touch UI state; the count itself is fetched on the
    // caller's dispatcher.
    withContext(Dispatchers.Main) {
        getProfilesButton(count)
    }
}
