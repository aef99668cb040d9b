package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass an AuthorizationScreen instance to read toolbar visibility.
 */
private val isToolbarVisibleReference = AuthorizationState.AuthorizationScreen::isToolbarVisible
