package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass a Content instance to read close-button visibility.
 */
private val isCloseButtonVisibleReference = AuthorizationState.Content::isCloseButtonVisible
