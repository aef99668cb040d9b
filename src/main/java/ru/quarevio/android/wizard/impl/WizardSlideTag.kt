/*
 * Pairs the single slide tag with its string value for the API.
 */
package ru.quarevio.android.wizard.impl

enum class WizardSlideTag(val apiValue: String) {
    ORDER_TITLE("OrderTitle");

    companion object
}
