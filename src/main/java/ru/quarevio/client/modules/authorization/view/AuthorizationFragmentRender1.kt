package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass an AuthorizationScreen instance to read its back-button visibility.
 */
private val isBackButtonVisibleReference = AuthorizationState.AuthorizationScreen::isBackButtonVisible
