/*
 * Applies a batch of wizard events to the view model state and its interactor.
 * onWizardEventsReceived launches one coroutine that first hands any auth token to the interactor
 * and then handles the events in list order. City and service changes reach state through the
 * apply helpers on the Main dispatcher. Order-created and order-info events both forward the order
 * id and token to the interactor.
 */
package ru.quarevio.client.features.createorder.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

/**
 * Setting shouldReloadCitySpecificData together with selectedCityId signals that data tied to the
 * city must be fetched again.
 */
internal fun CreateOrderViewModel.applyGeoCityChange(event: WizardEvent.ChangeGeoCity) {
    setState(
        currentState.copy(
            selectedCityId = event.geoCityId,
            shouldReloadCitySpecificData = true,
        ),
    )
}

internal fun CreateOrderViewModel.applyServiceChange(event: WizardEvent.ChangeService) {
    setState(currentState.copy(categoryId = event.serviceId, topicId = event.projectId))
}

internal fun CreateOrderViewModel.onWizardEventsReceived(events: List<WizardEvent>) {
    viewModelScope.launch {
        // Only the first auth token event in the batch is applied
        val token = (events.firstOrNull { it is WizardEvent.AuthTokenCreated } as WizardEvent.AuthTokenCreated?)?.token
        if (token != null) {
            interactor.setUserToken(token)
        }
        events.forEach { event ->
            when (event) {
                is WizardEvent.ChangeGeoCity -> {
                    // A city equal to the current geoCityId is neither tracked nor applied, so
                    // repeating the same city has no effect.
                    if (requireCreateOrderState().geoCityId != event.geoCityId) {
                        clickhouse.send(ClickhouseEvent.CityChanged(FromSection.UK_GEO_SLIDE))
                        withContext(Dispatchers.Main) {
                            applyGeoCityChange(event)
                        }
                    }
                }
                is WizardEvent.OrderCreated -> {
                    interactor.handleOrderInfo(orderId = event.orderId, orderToken = event.orderToken)
                }
                is WizardEvent.OrderInfoNotify -> {
                    interactor.handleOrderInfo(orderId = event.orderId, orderToken = event.orderToken)
                }
                is WizardEvent.ChangeService -> {
                    // The interactor and applyServiceId are updated only while no service is set.
                    // The category and topic in state are updated for every ChangeService event.
                    if (requireCreateOrderState().service == null) {
                        interactor.updateService(
                            serviceId = event.serviceId,
                            projectId = event.projectId,
                        )
                        applyServiceId(event.serviceId)
                    }
                    withContext(Dispatchers.Main) {
                        applyServiceChange(event)
                    }
                }
            }
        }
    }
}
