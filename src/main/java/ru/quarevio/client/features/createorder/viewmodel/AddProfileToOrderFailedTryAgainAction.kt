/*
 * Sets only the try-again button text of the failed add-profile dialog; unlike the close button,
 * it leaves the text style unset.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object AddProfileToOrderFailedTryAgainAction : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        with(action) {
            textRes = R.string.create_order_dialog_add_profile_to_order_fail_try_again
        }
    }
}
