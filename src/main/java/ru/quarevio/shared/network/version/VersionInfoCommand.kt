/*
 * Describes a version-check call as a command whose result is an optional VersionInfo. The request
 * getter builds a serialized body that wraps a query and this command's own fields as its
 * variables, and it adds one fixed client header. The response parser later pulls a VersionInfo
 * out of the reply's versionInfo key. Both getters build new objects on each access.
 */
package ru.quarevio.shared.network.version

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.request.UrlSettings
import warp.WarpQueries

@Serializable
internal class VersionInfoCommand(
    val uiType: String,
    val uiApp: String,
    val uiVer: String,
    val geoCityId: String?,
    val osVersion: String,
): Command<VersionInfo?> {
    /**
     * The request name is the class's simple name, or an empty string if Kotlin reports none.
     */
    override val request: Request.SerializedRequest
        get() = Request.SerializedRequest(
            VersionInfoCommand::class
                .simpleName
                .orEmpty(),
            ElementProducer.SerializerProducer {
                it.encodeToJsonElement(
                    serializer = Request.WarpRequestSurrogate.serializer(),
                    value = Request.WarpRequestSurrogate(
                        query = WarpQueries
                            .query(),
                        variables =
                            ElementProducer.SerializerProducer {
                                // Inside these lambdas this still refers to the command, so its
                                // five fields become the query variables. The inner producer runs
                                // at once with the same JSON instance.
                                it.encodeToJsonElement(this)
                            }
                                .produce(it)
                    )
                )
            },
            UrlSettings.SuffixUrlSettings(),
            HeadersSettings.ClientHeaders(
                addHeaders = {
                    put(
                        key = "x-version-agnostic",
                        value = "1",
                    )
                }
            ),
            ElementProducer.SerializerProducer {
                // The command's fields are encoded a second time and passed as the final argument.
                it.encodeToJsonElement(this)
            }
        )

    /**
     * A missing versionInfo key and an explicit JSON null both give a null result rather than an
     * error. jsonObject throws if the reply element is not a JSON object.
     */
    override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            dataKey = null,
            dataParser = ParseStrategy.FunctionStrategy { json, element ->
                element
                    .jsonObject["versionInfo"]
                    ?.takeIf { it !is JsonNull }
                    ?.let { versionInfoElement ->
                        json.decodeFromJsonElement(
                            deserializer = VersionInfo.serializer(),
                            element = versionInfoElement,
                        )
                    }
            }
        )
}
