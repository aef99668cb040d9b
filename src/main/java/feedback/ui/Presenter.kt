package feedback.ui

/**
 * The URL of one API endpoint: the base and the endpoint's template, with its {name} placeholders
 * filled; apiVersion and appId are set here, callers add the rest.
 */
class Presenter(
    val endpoint: ApiEndpoint,
    val settings: PageState,
    appId: String,
    val baseUrl: String,
    apiVersion: String
) {
    val placeholders: MutableMap<String, String> = linkedMapOf("{apiVersion}" to apiVersion, "{appId}" to appId)

    val url: String
        get() = placeholders.entries.fold(baseUrl + endpoint.template) { url, (key, value) -> url.replace(key, value) }
}
