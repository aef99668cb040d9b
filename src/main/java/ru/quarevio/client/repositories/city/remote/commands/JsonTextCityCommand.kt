/*
 * Base class for city commands that exchange JSON as text. A subclass gives a name, a query and
 * two hooks. request turns the variables text into a JSON element, and responseSpec turns the
 * reply element back into text and hands it to parse.
 */
package ru.quarevio.client.repositories.city.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.City
import ru.quarevio.Command
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.GetSupportCityPhoneWarpQuery

/**
 * A city command whose variables come as JSON text and whose reply's data object is read as JSON
 * text by [parse].
 */
abstract class JsonTextCityCommand<Data>(
    private val name: String,
    private val query: String,
) : Command<Data> {
    /**
     * Must return valid JSON text, because it is parsed with the json instance that the producer
     * is given when the request body is built.
     */
    protected abstract fun variables(): String
    protected abstract fun parse(data: String): Data

    override val request: Request
        get() = Request.CustomUrlRequest(
            name,
            query,
            ElementProducer.SerializerProducer { json -> json.parseToJsonElement(variables()) },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            null,
            ParseStrategy.FunctionStrategy { _, element -> parse(element.toString()) },
        )
}
