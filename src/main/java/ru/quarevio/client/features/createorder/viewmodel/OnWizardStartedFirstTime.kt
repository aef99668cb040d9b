/*
 * Launches a coroutine in viewModelScope that passes the given service id and the current
 * CreateOrderState's project id to interactor.updateService.
 */
package ru.quarevio.client.features.createorder.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.quarevio.CreateOrderState

internal fun CreateOrderViewModel.onWizardStartedFirstTime(stateServiceId: Int) {
    viewModelScope.launch {
        interactor.updateService(stateServiceId, requireState<CreateOrderState>().projectId)
    }
}
