package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass a Content instance to read its back-button visibility.
 */
private val isBackButtonVisibleReference = AuthorizationState.Content::isBackButtonVisible
