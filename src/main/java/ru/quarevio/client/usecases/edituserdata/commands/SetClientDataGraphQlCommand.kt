/*
 * Sends the GraphQL setClientData mutation with this command's optional profile fields as its
 * variables. The response is parsed under the setClientData data key into per-field edit results.
 */
package ru.quarevio.client.usecases.edituserdata.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataAllResults
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Every field defaults to null, and each one feeds the GraphQL variable of the same name in QUERY.
 */
@Serializable
class SetClientDataGraphQlCommand(
  val email: String? = null,
  val name: String? = null,
  val gender: Gender? = null,
  val phone: String? = null,
  val pin: String? = null,
) : Command<EditUserDataAllResults> {

  override val request: Request
    get() {
    return Request.CustomUrlRequest(
      "SetClientDataGraphQlCommand",
      QUERY,
      // The command itself is serialized as the GraphQL variables when the request is built
      ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
    )
  }

  /**
   * Reads the payload from the setClientData key, which matches the mutation field in QUERY.
   */
  override val responseSpec: ResponseErrorStrategy
    get() {
    return ResponseErrorStrategy.DataKeyErrorStrategy("setClientData", ParseStrategy.SerializerStrategy(EditUserDataAllResults.serializer()))
  }

  companion object {
    /**
     * ${'$'} yields a literal dollar sign in the raw string, so $email and the other GraphQL
     * variables are not read as Kotlin templates.
     */
    private const val QUERY = """mutation setClientData(${'$'}email: String, ${'$'}name: String, ${'$'}gender: Gender, ${'$'}phone: String, ${'$'}pin: String) {
  setClientData(email: ${'$'}email, name: ${'$'}name, gender: ${'$'}gender, phone: ${'$'}phone, pin: ${'$'}pin) {
    email { status error } name { status error } gender { status error } phone { status error }
  }
}"""
  }
}
