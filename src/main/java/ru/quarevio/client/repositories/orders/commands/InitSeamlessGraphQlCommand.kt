/*
 * Sends the initSeamless GraphQL mutation and returns the wizard descriptor and session flag from
 * the reply. The constructor arguments are assembled by hand into one seamlessParams variable
 * object rather than serialized. Most nullable arguments are left out of that object when they are
 * null. The reply under the "initSeamless" key is decoded into InitSeamlessResult.
 */
package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

class InitSeamlessGraphQlCommand(
    private val serviceId: Int?,
    private val isFreeProfi: Boolean,
    private val searchTerm: String?,
    private val isSnowWhiteOrder: Boolean?,
    private val profileIds: String?,
    private val appsflyerId: String?,
    private val advertisingId: String?,
    private val seamlessOrderId: Long? = null,
    private val forceNew: Boolean,
    private val gityId: String
) : Command<InitSeamlessGraphQlCommand.InitSeamlessResult> {

    private val orderIdToRepeatSession: String? = null

    override val request: Request
        get() = Request.CustomUrlRequest(
            "InitSeamlessGraphQlCommand",
            QUERY,
            ElementProducer.SerializerProducer {
                // The built object is the whole variables map, and its single key seamlessParams
                // matches the $seamlessParams: SeamlessParams! variable declared in QUERY.
                buildJsonObject {
                    putJsonObject("seamlessParams") {
                        putJsonObject("searchFilter") {
                            // A non-null serviceId is wrapped in a one-element pservice array, so
                            // 42 gives {"pservice":[42],"gityId":...}; when it is null, the filter
                            // holds only gityId.
                            serviceId?.let {
                                putJsonArray("pservice") {
                                    add(JsonPrimitive(it))
                                }
                            }
                            put("gityId", gityId)
                        }
                        put("isFreeProfi", isFreeProfi)
                        searchTerm?.let { put("searchTerm", it) }
                        isSnowWhiteOrder?.let { put("isSnowWhiteOrder", it) }
                        seamlessOrderId?.let { put("seamlessOrderId", it) }
                        // The profileIds string is added whole as the only array element and is
                        // not split, so "1,2" is sent as ["1,2"].
                        profileIds?.let {
                            putJsonArray("profileIds") {
                                add(JsonPrimitive(it))
                            }
                        }
                        putJsonObject("marketingData") {
                            put("partnership", "PROFI_ANDROID")
                            // Unlike the other optional values, appsflyerId is always written, and
                            // it appears as JSON null when it is absent.
                            put("appsflyerId", appsflyerId)
                            advertisingId?.let {
                                put("advertisingId", it)
                            }
                        }
                        orderIdToRepeatSession?.let { put("orderIdToRepeatSession", it) }
                        // forceNew and isFreeProfi are non-null parameters, so both are present in
                        // every request.
                        put("forceNew", forceNew)
                    }
                }
            }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "initSeamless",
            ParseStrategy.SerializerStrategy(InitSeamlessResult.serializer())
        )


    /**
     * Both properties are non-null and have no defaults, so a reply that lacks either field fails
     * to decode.
     */
    @Serializable
    class InitSeamlessResult(
        val wizardDescriptor: String,
        val isWizardSessionProfiX: Boolean,
    )

    companion object {
        private const val QUERY = "mutation initSeamless(\$seamlessParams: SeamlessParams!) {\n" +
            "    initSeamless(seamlessParams: \$seamlessParams) { wizardDescriptor isWizardSessionProfiX }\n}"
    }

}
