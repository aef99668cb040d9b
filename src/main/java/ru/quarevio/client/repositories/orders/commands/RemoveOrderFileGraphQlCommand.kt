/*
 * Removes one file from an order through the wizardFilesRemove mutation, sending orderId and
 * fileId as its variables. The reply is read under that same key into RemoveOrderFileResult, and
 * both getters build a new object on each access.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.RemoveOrderFileResult
import ru.quarevio.shared.network.request.Request

@Serializable
class RemoveOrderFileGraphQlCommand(
    val orderId: Long,
    val fileId: Long
) : Command<RemoveOrderFileResult> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "RemoveOrderFileGraphQlCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@RemoveOrderFileGraphQlCommand) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "wizardFilesRemove",
            ParseStrategy.SerializerStrategy(RemoveOrderFileResult.serializer())
        )

    private companion object {
        // Only success and message are requested back. The escaped dollar signs keep $orderId and
        // $fileId as GraphQL variable references, not Kotlin templates.
        const val QUERY = "mutation wizardFilesRemove(\$orderId: Long!, \$fileId: Long!) {\n" +
            "    wizardFilesRemove(orderId: \$orderId, fileId: \$fileId) { success message }\n}"
    }
}
