/*
 * Launches a coroutine that stores the user token when one is given, loads the order, and then
 * opens either the order or the created-order screen.
 */
package ru.quarevio.client.features.createorder.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun CreateOrderViewModel.saveCreatedOrder(userToken: String?, orderId: Long, orderToken: String?) {
    viewModelScope.launch {
        // The token is stored before loadOrder runs; a null token skips this call.
        if (userToken != null) {
            interactor.setUserToken(userToken)
        }
        val order = interactor.loadOrder(orderId, orderToken)
        val isLinearWizardEnabled = interactor.isLinearWizardEnabled
        // With the linear wizard enabled and details holding only a stepId, openOrder runs; if the
        // wizard is disabled, or details or both ids are null, openCreatedOrder gets the form id
        // and whether session.token is non-null.
        if (isLinearWizardEnabled && (order.details?.profileId != null || order.details?.stepId != null)) {
            navigator.openOrder(orderId)
        } else {
            navigator.openCreatedOrder(orderId, requireCreateOrderState().form.formId, session.token != null)
        }
    }
}
