package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.android.wizard.api.objects.WizardEvent

/**
 * Changing city also marks city-specific data for reloading.
 */
internal fun CreateOrderViewModel.applyGeoCityChange(event: WizardEvent.ChangeGeoCity) {
    setState(
        currentState.copy(
            selectedCityId = event.geoCityId,
            shouldReloadCitySpecificData = true,
        ),
    )
}

/**
 * Category and topic are replaced together from one event.
 */
internal fun CreateOrderViewModel.applyServiceChange(event: WizardEvent.ChangeService) {
    setState(currentState.copy(categoryId = event.serviceId, topicId = event.projectId))
}
