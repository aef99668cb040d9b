package ru.quarevio.android.wizard.impl.data

import app.network.response.ResponseErrorStrategy
import org.json.JSONObject
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** Runs a wizard operation with its variables; the data is the whole reply, read by the caller's parser. */
internal class WizardRunCommand(operation: ApiMethod, variables: JSONObject) : Command<JSONObject> {

    override val request: Request = Request.CustomUrlRequest(
        operation.name,
        operation.query,
        ElementProducer.SerializerProducer { it.parseToJsonElement(variables.toString()) }
    )

    override val responseSpec: ResponseErrorStrategy = ResponseErrorStrategy.LenientErrorStrategy(
        ParseStrategy.FunctionStrategy { _, element -> JSONObject(element.toString()) }
    )
}
