/*
 * Click listener that forwards any tap to viewOutput.onContinueClick, ignoring which view was
 * tapped.
 */
package ru.quarevio.client.features.createorder.view

import android.view.View
import ru.quarevio.CreateOrderViewOutput

class ContinueButtonClickHandler(
    private val viewOutput: CreateOrderViewOutput,
) : (View) -> Unit {
    override fun invoke(button: View) {
        viewOutput.onContinueClick()
    }
}
