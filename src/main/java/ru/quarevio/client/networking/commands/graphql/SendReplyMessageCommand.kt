/*
 * Sends a text reply into a chat through the send-reply mutation as one serializable command. The
 * request getter serializes the command itself, so chatId and text form the payload. The response
 * spec reads the value under "sendMessage" into a result with a published flag.
 */
package ru.quarevio.client.networking.commands.graphql

import app.graphql.SendReplyMessageMutation
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class SendReplyMessageCommand(
  private val chatId: String,
  private val text: String
) : Command<SendReplyMessageCommand.SendReplyMessageResult> {

  @Serializable
  class SendReplyMessageResult(
    val published: Boolean
  )

  /**
   * Rebuilt on each access; renaming either constructor property changes the JSON keys sent.
   */
  override val request: Request get() {
    return Request.CustomUrlRequest(
      SendReplyMessageCommand::class.simpleName ?: "no_name",
      SendReplyMessageMutation.INSTANCE.request,
      ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) }
    )
  }

  override val responseSpec: ResponseErrorStrategy get() {
    return ResponseErrorStrategy.DataKeyErrorStrategy(
      "sendMessage",
      ParseStrategy.SerializerStrategy(SendReplyMessageResult.serializer())
    )
  }

}
