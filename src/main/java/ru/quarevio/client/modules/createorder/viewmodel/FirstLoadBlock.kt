/*
 * Runs the first load of the create-order screen. It stops early when the duplicate-order check
 * returns true. Otherwise it shows the button on the main dispatcher and launches the wizard
 * initialisation, whose result is written into the view state on the main dispatcher.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.CreateOrderArgs
import ru.quarevio.CreateOrderViewState
import ru.quarevio.ErrorState
import ru.quarevio.WizardBundle

internal suspend fun CreateOrderViewModel.firstLoad() {
	val params: CreateOrderArgs = orderParams
	val duplicateOrderId: Int? = params.duplicateOrderId
	if (checkDuplicateOrderExists(duplicateOrderId)) return

	withContext(Dispatchers.Main) {
		setState {
			copy(
				isButtonVisible = true
			)
		}
	}

	val forceNew = params.forceNew
	// Wizard initialisation runs in its own coroutine
	launch {
		val profileOrderInfo = params.profileOrderInfo
		// A null profileOrderInfo sends a null profile id and isDirect false.
		val initResult = orderRepository.getWizardInit(
			state.addressId,
			params.specialistCategory,
			profileOrderInfo?.profileId,
			profileOrderInfo?.isDirect ?: false,
			forceNew,
			params.isNewOrder
		)

		val wizardBundle = WizardBundle(
			initResponse = initResult.first,
			trackingParams = initResult.second,
			isForceNew = forceNew,
			profileOrderInfo = params.profileOrderInfo
		)
		withContext(Dispatchers.Main) {
			setState {
				copy(
					wizard = CreateOrderViewState.Wizard(wizardBundle, ErrorState.Progress, 0),
					orderId = initResult.first,
					orderTitle = initResult.second
				)
			}

			// This check runs after the wizard state is set, so onSpecialistsRequested gets the
			// new order id, and loading is hidden only on this path.
			if (viewState.isSpecialistsRequested) {
				onSpecialistsRequested(initResult.first)
				setState {
					copy(
						isLoadingVisible = false
					)
				}
			}
		}
	}
}
