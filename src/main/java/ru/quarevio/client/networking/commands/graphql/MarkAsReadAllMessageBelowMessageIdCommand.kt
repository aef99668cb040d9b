/*
 * Sends a chat id and a message id to the shown-reply-message mutation, packaged as one
 * serializable command. The request getter pairs the mutation's request with the command's own
 * serialized fields. The response spec reads the reply under the "messageShown" key into a result
 * holding a published flag.
 */
package ru.quarevio.client.networking.commands.graphql

import app.graphql.ShownReplyMessageMutation
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class MarkAsReadAllMessageBelowMessageIdCommand(
  private val chatId: String,
  private val belowShownMessageId: String
): Command<MarkAsReadAllMessageBelowMessageIdCommand.MarkAsReadAllMessageBelowMessageIdResult> {

  @Serializable
  class MarkAsReadAllMessageBelowMessageIdResult(
    val published: Boolean
  )

  /**
   * Builds a new Request on every access and names it after the class, falling back to "no_name"
   * only when simpleName is null. The command serializes itself, so renaming chatId or
   * belowShownMessageId changes the JSON keys sent.
   */
  override val request: Request get() {
    return Request.CustomUrlRequest(
      MarkAsReadAllMessageBelowMessageIdCommand::class.simpleName ?: "no_name",
      ShownReplyMessageMutation.INSTANCE.request,
      ElementProducer.SerializerProducer { json ->
        json.encodeToJsonElement(this)
      }
    )
  }

  override val responseSpec: ResponseErrorStrategy get() {
    return ResponseErrorStrategy.DataKeyErrorStrategy(
      "messageShown",
      ParseStrategy.SerializerStrategy(MarkAsReadAllMessageBelowMessageIdResult.serializer())
    )
  }
}
