package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass a Content instance to read toolbar visibility.
 */
private val isToolbarVisibleReference = AuthorizationState.Content::isToolbarVisible
