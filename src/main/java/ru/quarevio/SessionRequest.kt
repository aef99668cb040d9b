/*
 * Turns one old-wizard session call into its URL and JSON body. The body carries the wizard's id,
 * domain and extras from the params, the session and slide ids, the action's API key, and every
 * response with its items.
 */
package ru.quarevio

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.android.wizardold.objects.Extra
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.android.wizardold.objects.WizardSessionAction

/** One call on an old-wizard session: the action, on which slide, with the answers given there. */
class SessionRequest(
    private val params: WizardParams,
    private val sessionId: String?,
    private val slideId: String? = null,
    private val action: WizardSessionAction,
    private val values: List<QuestionResponse> = emptyList(),
) {
    /**
     * Without a parameters function the base part is the text "null", giving
     * "null/wizard/session".
     */
    val url: String
        get() = "${params.parametersFunction?.baseUrl}$PATH"

    fun toJson(): JSONObject = JSONObject().apply {
        put("wizardId", params.id)
        put("domain", params.domain)
        // org.json drops a key put with null, so a null session or slide id leaves that key out of
        // the body.
        put("sessionId", sessionId)
        put("slideId", slideId)
        put("action", action.apiKey)
        put("extra", JSONObject(params.extras))
        // Each item also carries its time-slots extra, keyed by that type's API name.
        put("responses", JSONArray(values.map { response ->
            JSONObject().put("questionId", response.id).put("values", JSONArray(response.items.map { item ->
                JSONObject().put("id", item.id).put("value", item.value)
                    .put(Extra.Param.Type.TIME_SLOTS.apiVal, item.extra.findValueByType(Extra.Param.Type.TIME_SLOTS))
            }))
        }))
    }

    companion object {
        const val PATH = "/wizard/session"
    }
}
