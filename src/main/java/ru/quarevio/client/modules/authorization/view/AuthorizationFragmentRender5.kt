package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass an AuthorizationScreen instance to read close-button visibility.
 */
private val isCloseButtonVisibleReference = AuthorizationState.AuthorizationScreen::isCloseButtonVisible
