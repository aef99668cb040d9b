package ru.quarevio.android.wizardold.objects

/**
 * What starts an old-wizard session: which wizard, the session and slide to resume, the first
 * action, the server's base URL and the extra values sent along.
 */
class WizardParams(
    val id: String?,
    val domain: String?,
    val parametersFunction: Endpoint?,
    val sessionId: String? = null,
    val slideId: String? = null,
    val action: WizardSessionAction = WizardSessionAction.RESTART_CLEAN,
    val extras: Map<String, Any?> = emptyMap(),
    val values: Map<String, Any?> = emptyMap(),
    val isNew: Boolean = false,
    val isOffline: Boolean = false,
) {
    class Endpoint(val baseUrl: String)
}
