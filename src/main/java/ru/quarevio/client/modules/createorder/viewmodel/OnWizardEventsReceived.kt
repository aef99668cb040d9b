/*
 * Applies a batch of wizard events to the create-order state. The first AuthTokenCreated event's
 * token is saved before the loop. Each event is then handled in list order: service changes go to
 * the repository, order results are sent with the session id read on the main thread, and city
 * changes are tracked. State changes are written on Dispatchers.Main.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

private suspend fun CreateOrderViewModel.onWizardEventsReceived(events: List<WizardEvent>) {
    (events.find { it is WizardEvent.AuthTokenCreated } as? WizardEvent.AuthTokenCreated)?.token?.let { authToken ->
        orderRepository.saveAuthToken(authToken = authToken)
    }
    events.forEach { event ->
        when (event) {
            is WizardEvent.ChangeService -> {
                // The repository selection and the duplicate check run only while no wizard
                // service is selected yet. Later ChangeService events skip them and only update
                // the state.
                if (state.selectedWizardServiceId == null) {
                    orderRepository.selectService(
                        wizardServiceId = event.serviceId,
                        projectId = event.projectId
                    )
                    checkDuplicateOrderExists(wizardServiceId = event.serviceId)
                }
                // This runs for every ChangeService event, so the service and project ids in the
                // state always follow the latest event.
                withContext(Dispatchers.Main) {
                    mutableState.value = state.copy(
                        selectedWizardServiceId = event.serviceId,
                        projectId = event.projectId
                    )
                }
            }

            is WizardEvent.OrderCreated -> {
                // skipped while the state holds no session id
                orderRepository.sendOrderResult(
                    event.orderId,
                    event.result,
                    withContext(Dispatchers.Main) { state.sessionId } ?: return@forEach
                )
            }

            is WizardEvent.OrderInfoNotify -> {
                // skipped while the state holds no session id
                orderRepository.sendOrderResult(
                    event.orderId,
                    event.result,
                    withContext(Dispatchers.Main) { state.sessionId } ?: return@forEach
                )
            }

            is WizardEvent.AuthTokenCreated -> Unit // already handled above
            is WizardEvent.ChangeGeoCity -> {
                // The return@forEach skips only this event; later events in the batch are still
                // handled.
                if (state.geoCityId == event.geoLocationCode) return@forEach
                // The event is tracked only for a real change, before geoCityIdChanged is set.
                eventTracker.trackEvent(
                    event = ClickhouseEvent.CityChanged(
                        fromSection = FromSection.UK_GEO_SLIDE
                    )
                )
                withContext(Dispatchers.Main) {
                    mutableState.value = state.copy(
                        geoCityId = event.geoLocationCode,
                        geoCityIdChanged = true
                    )
                }
            }
        }
    }
}
