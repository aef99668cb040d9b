/*
 * Handles a failed profile-count load by logging the error and then, on the main dispatcher,
 * setting the wizard label to the zero-count label, which ProfilesCountLabel builds from the
 * empty-specialists subtitle. A null wizard stays null.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import ru.quarevio.Logger

internal class ProfilesCountExceptionHandler(
	key: CoroutineContext.Key<*>,
	private val model: CreateOrderViewModel,
	private val getProfilesButton: ProfilesCountLabel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		Logger.error("Logger TAG", exception)
		model.launch(Dispatchers.Main) {
			model.setState {
				copy(
					wizard = wizard?.copy(
						label = getProfilesButton.createCountLabel(0)
					)
				)
			}
		}
	}
}
