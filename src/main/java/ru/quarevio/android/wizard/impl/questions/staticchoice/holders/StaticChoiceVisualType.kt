/*
 * Chooses between the checkbox and radio-button view ids that the holder lookups resolve.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

enum class StaticChoiceVisualType {
    CHECK_BOX,
    RADIO_BUTTON
}
