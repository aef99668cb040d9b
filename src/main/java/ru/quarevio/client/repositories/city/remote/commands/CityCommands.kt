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

/** Cities whose names match [term]. */
class CitiesListGraphQlCommand(val term: String) : JsonTextCityCommand<List<City>>(
    "CitiesListGraphQlCommand",
    """
    query citiesList(${'$'}term: String!) {
        suggestions(term: ${'$'}term) {
            edges { node { name geoCityId regionName hostname countryId } }
        }
    }
    """.trimIndent(),
) {
    override fun variables(): String = CitiesListGraphQlCommandGetRequest1(this).invoke()
    override fun parse(data: String): List<City> = CitiesListGraphQlCommandGetResponseHandler1.invoke(data)
}

/** One city by its geo id, with its call-centre phone. */
class GeoCityByIdGraphQlCommand(val cityId: String) : JsonTextCityCommand<Pair<City, CityPhone?>>(
    "GeoCityByIdGraphQlCommand",
    """
    query geoCityById(${'$'}id: ID!) {
        geoCities(id: [${'$'}id]) {
            _id uId name regionName hostname
            callcenterPhone { phone phonePretty }
        }
    }
    """.trimIndent(),
) {
    override fun variables(): String = GeoCityByIdGraphQlCommandGetRequest1(this).invoke()
    override fun parse(data: String): Pair<City, CityPhone?> = GeoCityByIdGraphQlCommandGetResponseHandler1(this).invoke(data)
}

/** The call-centre phone of a city. */
class GetCityPhoneNumberCommand(val cityId: String) : JsonTextCityCommand<CityPhone>(
    "GetCityPhoneNumberCommand",
    GetSupportCityPhoneWarpQuery.query,
) {
    override fun variables(): String = GetCityPhoneNumberCommandGetRequest1(this).invoke()
    override fun parse(data: String): CityPhone = GetCityPhoneNumberCommandGetResponseHandler1(this).invoke(data)
}

typealias GetCityPhoneCommand = GetCityPhoneNumberCommand
