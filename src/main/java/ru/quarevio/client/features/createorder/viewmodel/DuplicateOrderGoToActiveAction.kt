/*
 * Sets only the go-to-active button text of the duplicate-order dialog, with no text style.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

internal object DuplicateOrderGoToActiveAction : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        with(action) {
            textRes = R.string.create_order_dialog_duplicate_order_exists_option_go_to_active
        }
    }
}
