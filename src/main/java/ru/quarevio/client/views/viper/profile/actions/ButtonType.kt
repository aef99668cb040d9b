/*
 * Identifies one of two profile action buttons, first or second.
 */
package ru.quarevio.client.views.viper.profile.actions

enum class ButtonType {
    FIRST, SECOND
}
