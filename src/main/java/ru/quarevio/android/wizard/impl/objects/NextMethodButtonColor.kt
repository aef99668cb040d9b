/*
 * Pairs each next-button color with an API string and a design-system ButtonColor. The companion
 * extension exposes the private string.
 */
package ru.quarevio.android.wizard.impl.objects

import ru.quarevio.client.core.designsystem.button.DefaultButton.ButtonColor

enum class NextMethodButtonColor(private val apiValue: String, val buttonColor: ButtonColor) {

    RED("primary", ButtonColor.RED),
    SILVER("light", ButtonColor.SILVER),
    BLACK("secondary", ButtonColor.BLACK);

    companion object {
        fun NextMethodButtonColor.getApiValue() = apiValue
    }
}
