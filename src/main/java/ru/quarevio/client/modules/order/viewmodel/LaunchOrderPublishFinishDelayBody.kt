/*
 * After a three-second pause, stops the status description loading and marks the order publish as
 * finished, then clears publishFinishJob.
 */
package ru.quarevio.client.modules.order.viewmodel

import kotlinx.coroutines.delay

internal suspend fun OrderViewModel.launchOrderPublishFinishDelayBody() {
    delay(3000L)
    val payload = state.payload
    state =
        state.copy(
            payload = payload.copy(
                statusDescription = payload.statusDescription
                    .copy(isLoading = false),
                isOrderPublishFinished = true
            )
        )
    publishFinishJob = null
}
