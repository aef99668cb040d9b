package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass a Content instance to read back-button enabled state.
 */
private val isBackButtonEnabledReference = AuthorizationState.Content::isBackButtonEnabled
