/*
 * Describes one backend call: the request that fetches the main screen's blocks, and how its
 * answer is read. The request sends a fixed query and builds the variables lazily:
 * RequestJsonFunction(this) produces a JSON string, which is parsed into a JsonElement. The
 * response spec hands the answer's data, as a string, to ResponseParserFunction(this). Both
 * properties are getters, so each access builds new request and spec objects from the current
 * fields.
 */
package ru.quarevio.client.networking.commands.graphql

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.Json
import ru.quarevio.Command
import ru.quarevio.MainBlocksResult
import ru.quarevio.client.objects.mainblocks.MainBlockType
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * The main screen's blocks of [blockTypes] (every block when empty), less [excludeBlocks], for the
 * city [cityId].
 */
class MainGraphQlCommand(
    val blockTypes: List<MainBlockType>,
    val cityId: String?,
    val excludeBlocks: List<MainBlockType> = emptyList(),
) : Command<MainBlocksResult> {

    /**
     * The first argument names the request, the second is the query text, and the producer builds
     * the variables only when the request body is made.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "MainGraphQlCommand",
            QUERY,
            ElementProducer.SerializerProducer { Json.parseToJsonElement(RequestJsonFunction(this)()) },
        )

    /**
     * The parse function ignores its first argument and uses only the data element.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(null, ParseStrategy.FunctionStrategy { _, data ->
            ResponseParserFunction(this)(data.toString())
        })

    private companion object {
        // A raw string, in which ${'$'} writes a literal dollar sign for each GraphQL variable,
        // since a bare $ would start a Kotlin template. Each inline fragment picks the fields of
        // one block type, and __typename tells the block types apart.
        const val QUERY = """query mobAppBlocks(${'$'}blocksTypes: [String!], ${'$'}cityId: ID, ${'$'}geoId: ID, ${'$'}excludeBlocks: [String!]) {
  mobAppBlocks(blocksTypes: ${'$'}blocksTypes, cityId: ${'$'}cityId, geoId: ${'$'}geoId, excludeBlocks: ${'$'}excludeBlocks) {
    __typename
    ... on MobWizardSessionItem { updateStrategy title subBlocks { title canHide answers sessionId pserviceId } }
    ... on MobAppRubricatorItem { updateStrategy title viewMode rubricator { title { text count picture city { project { _id } } } links { text city { project { _id } } pservice { _id name hasWizard project { _id } } } } }
    ... on MobAppNotificationBlockItem { updateStrategy title disableClientNotifications notification { _id type title text picture deeplink settings { isDismissable blockExpand isPopup } } }
    ... on MobAppRecommendationBlockItem { updateStrategy title recommendations { __typename title text picture ... on MobAppServiceRecommendation { specialistCount service { _id name hasWizard project { _id } } } ... on MobAppDeeplinkRecommendation { deeplink } } }
    ... on MobAppOrderItem { updateStrategy title hasOrdersHistory orders { _id status description reviewToken } }
    ... on MobAppFriendsRecommendationsBlockItem { updateStrategy title reviews { profiMark provider { _id shortName gender averageReviewsRank reviewsCount avatar } services { main { _id name hasWizard project { _id } } } } }
    ... on MobAppPresetRecommendationBlock { updateStrategy title presetRecommendations { picture title link presetId orderLandingFooterActions { id title subtitle bgColor textColor } } }
    ... on MobAppBalanceItem { updateStrategy isVisible }
  }
}"""
    }
}

/**
 * Another name for the same class, so code can use either name.
 */
typealias MainBlocksQuery = MainGraphQlCommand
