package ru.quarevio.client.modules.authorization.view

/**
 * Unbound getter; pass an AuthorizationScreen instance to read back-button enabled state.
 */
private val isBackButtonEnabledReference = AuthorizationState.AuthorizationScreen::isBackButtonEnabled
