package ru.quarevio.client.features.createorder.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CreateOrderViewModel.runFirstLoad() {
    val orderId = params.orderId
    // Nothing to load when a duplicate order already exists.
    if (checkDuplicateOrderExists(orderId)) return
    // Only the state update moves to Main; the draft load stays on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        setState(currentState.copy(isLoading = true))
    }
    loadDraft(params.draft)
}
