/*
 * Tells the actions view's listener which button was tapped.
 */
package ru.quarevio.client.lists.profile.views.actions

enum class ButtonType { FIRST, SECOND }
