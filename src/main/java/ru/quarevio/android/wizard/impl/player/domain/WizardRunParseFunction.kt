/*
 * Turns a JSON response into a WizardResult by reading data.wizardRun: the session id, a list of
 * typed events, a list of errors, and a result object whose type picks the WizardResult subclass.
 * Events with an unhandled type are skipped. Missing required keys, read with get*, throw
 * JSONException and abort the whole parse. A SHOW result goes to the WizardResultParser along with
 * the session, events and errors already parsed.
 */
package ru.quarevio.android.wizard.impl.player.domain

import org.json.JSONObject
import ru.quarevio.WizardError
import ru.quarevio.WizardResultParser
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.impl.objects.ErrorLevel
import ru.quarevio.android.wizard.impl.objects.WizardResult
import ru.quarevio.optStringOrNull

internal class WizardRunParseFunction(
        private val parser: WizardResultParser
): Function1<JSONObject, WizardResult> {

    override operator fun invoke(json: JSONObject): WizardResult {
        return json.getJSONObject("data").getJSONObject("wizardRun").let { wizardRun ->
            val sessionId = wizardRun.optStringOrNull("sessionId")
            // A missing events array gives an empty list. Entries that are not objects or have no
            // type are dropped by mapNotNull.
            val events = wizardRun.optJSONArray("events")?.let { array ->
                (0 until array.length()).mapNotNull { index ->
                    array.optJSONObject(index)?.let { jsonObject ->
                        jsonObject.optStringOrNull("type")?.let {
                            // Any type other than the five handled here gives null, so the event
                            // is skipped. Within a handled type, getInt and getString throw when
                            // their keys are absent.
                            when (WizardEvent.Type.fromApi(it)) {
                                WizardEvent.Type.ORDER_CREATED -> {
                                    // Only authJwtToken is read with optStringOrNull; orderId and
                                    // orderHash are required.
                                    WizardEvent.OrderCreated(orderId = jsonObject.getInt("orderId"), orderHash = jsonObject.getString("orderHash"), orderToken = jsonObject.optStringOrNull("authJwtToken"))
                                }
                                WizardEvent.Type.CHANGE_GEO_CITY -> {
                                    // The city id comes from the nested geoCity object's _id.
                                    WizardEvent.ChangeGeoCity(geoCityId = jsonObject.getJSONObject("geoCity").getString("_id"))
                                }
                                WizardEvent.Type.ORDER_INFO_NOTIFY -> {
                                    WizardEvent.OrderInfoNotify(orderId = jsonObject.getInt("orderId"), orderHash = jsonObject.getString("orderHash"), orderToken = jsonObject.optStringOrNull("authJwtToken"))
                                }
                                WizardEvent.Type.AUTH_TOKEN_CREATED -> {
                                    WizardEvent.AuthTokenCreated(token = jsonObject.getString("token"))
                                }
                                WizardEvent.Type.CHANGE_SERVICE -> {
                                    WizardEvent.ChangeService(serviceId = jsonObject.getInt("serviceId"), projectId = jsonObject.getString("projectId"))
                                }
                                else -> null
                            }
                        }
                    }
                }
            } ?: listOf()
            // Unlike events, the errors array is required, and each entry needs a message and a
            // level. The questionId string becomes an Int only if it parses: "12" gives 12, while
            // "q1" gives null.
            val errors = wizardRun.getJSONArray("errors").let { array ->
                (0 until array.length()).map { index ->
                    array.getJSONObject(index).let {
                        WizardError(it.optStringOrNull("questionId")?.toIntOrNull(), it.getString("message"), ErrorLevel.fromApi(it.getString("level")))
                    }
                }
            }

            wizardRun.getJSONObject("result").let {
                // This when has no else branch, so fromApi yields one of the four listed types.
                // OK, END and FAIL carry only the session, events and errors.
                when (WizardResult.Type.fromApi(it.getString("type"))) {
                    WizardResult.Type.OK -> WizardResult.OkResult(sessionId, events, errors)
                    WizardResult.Type.END -> WizardResult.EndResult(sessionId, events, errors)
                    WizardResult.Type.FAIL -> WizardResult.FailResult(sessionId, events, errors)
                    // For SHOW, the whole result object goes to parser.parseShowResult.
                    WizardResult.Type.SHOW -> parser.parseShowResult(sessionId, events, errors, it)
                }
            }
        }
    }
}
