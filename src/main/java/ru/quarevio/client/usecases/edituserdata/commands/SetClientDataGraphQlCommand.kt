package ru.quarevio.client.usecases.edituserdata.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.OperationRegistry
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.usecases.edituserdata.data.EditUserDataAllResults
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Every field defaults to null, so callers set only what they pass. Being Serializable lets the
 * query builder turn this instance into the GraphQL variables.
 */
@Serializable
class SetClientDataGraphQlCommand(
  val email: String? = null,
  val name: String? = null,
  val gender: Gender? = null,
  val phone: String? = null,
  val pin: String? = null,
) : Command<EditUserDataAllResults> {

  override fun getRequest(): Request {
    return Request.Named(
      "SetClientDataGraphQlCommand",
      ApiMethod.OperationRegistryEntry.of(OperationRegistry.Default),
      // The command itself is serialized as the GraphQL variables when the request is built
      RequestVariables.LazySerializedPayload { ctx -> GraphQlQueryBuilder.build(SetClientDataGraphQlCommand::class.java, ctx.module, ctx, this) }
    )
  }

  override fun getResponseSpec(): ResponseSpec<EditUserDataAllResults> {
    // The result is read from the "setClientData" field of the response and parsed with the
    // EditUserDataAllResults serializer.
    return ResponseSpec.NamedResponse("setClientData", ResponseParser.ResponseDeserializer(EditUserDataAllResults.serializer()))
  }
}
