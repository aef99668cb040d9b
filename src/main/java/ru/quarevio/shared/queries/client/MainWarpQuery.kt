/*
 * Builds the GraphQL text for a mobAppBlocks request and pairs it with a serializable parameter
 * class. The object exposes two fixed values, an id string and the query text. The text is built
 * once, when the object is initialised, by binding five local names to literal dollar-prefixed
 * strings and splicing them into one long concatenated template. The query selects __typename on
 * each returned block and then uses one inline fragment per block kind: rubricator, notification,
 * order, recommendation and friends-review. The caller therefore gets only the fields that belong
 * to the kind each entry turns out to be.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

/**
 * As a Kotlin object this has exactly one instance, so id and query are computed once, on first
 * access to the object, and then shared by every caller. Both overrides are vals set in their
 * initialisers, so nothing here changes after that point. The type argument names Params as the
 * parameter class that goes with this query under WarpQuery.
 */
object MainWarpQuery : WarpQuery<MainWarpQuery.Params> {

    @Serializable
    data class Params(
        val cityId: String,
        val geoId: String
    ) : QueryParams

    /**
     * The backslash escapes the dollar sign, so the stored value begins with a literal $ followed
     * by GQLID and a braced hex string. Without the escape, Kotlin would try to interpolate a
     * variable. The value is a plain constant: it depends neither on Params nor on the text built
     * below, so editing the query leaves this string exactly as it is.
     */
    override val id: String = "\$GQLID{bf4139b721c4c259dc0668ce076e7f3f}"

    /**
     * run evaluates its block once, and its last expression, the concatenated string, becomes
     * query. The text starts with a newline and ends with spaces, and its inner indentation is
     * kept verbatim; GraphQL treats that whitespace as insignificant. Every fragment lists title
     * and updateStrategy first, then fields for its own kind. The nested recommendations list
     * repeats the __typename pattern with two fragments. Some arguments are fixed in the text
     * rather than passed as variables, such as picture(mode: FACE), avatar(width: 90, height: 120,
     * fullUrl: true) and chatType MSNGR_ADMIN_CLIENT. Changing those means editing the string
     * itself.
     */
    override val query: String = run {
        // This destructuring relies on List's component1 through component5, which the standard
        // library provides only up to five. The list therefore cannot grow past five entries
        // without switching to indexed access. Each local holds its own name with a leading dollar
        // sign; for example, blocksTypes holds the text $blocksTypes, so the template
        // $blocksTypes: [MobAppBlocksTypes] expands to that same text. That keeps the GraphQL
        // variable's dollar sign in the output. Names are matched to strings by position, so
        // swapping two list entries would swap those variable names throughout the query.
        val (
            blocksTypes,
            excludeBlocks,
            geoId,
            geoCityId,
            wizardSessionId
        ) = listOf(
            "\$blocksTypes",
            "\$excludeBlocks",
            "\$geoId",
            "\$geoCityId",
            "\$wizardSessionId"
        )
        "\n" +
                "        query getMobAppBlocks($blocksTypes: [MobAppBlocksTypes], " + "$excludeBlocks: [MobAppBlocksTypes!], " + "$geoId: ID, " + "$geoCityId: String, " + "$wizardSessionId: String) {\n" +
                "          mobAppBlocks(blocksTypes: $blocksTypes, excludeBlocks:" + "$excludeBlocks, " + "geoCityId: " + "$geoId, " + "wizardSessionId: " + "$wizardSessionId" + ") {\n" +
                "            __typename\n" +
                "            ... on MobAppRubricatorItem {\n" +
                "              title\n" +
                "              updateStrategy\n" +
                "              viewMode\n" +
                "              rubricator {\n" +
                "                title {\n" +
                "                  text\n" +
                "                  count\n" +
                "                  picture(mode: FACE)\n" +
                "                  city {\n" +
                "                    project {\n" +
                "                      _id\n" +
                "                    }\n" +
                "                  }\n" +
                "                }\n" +
                "                links {\n" +
                "                  text\n" +
                "                  pservice {\n" +
                "                    _id\n" +
                "                    name\n" +
                "                    hasWizard(geoCityId: $geoCityId)\n" +
                "                    project {\n" +
                "                      _id\n" +
                "                      folder\n" +
                "                    }\n" +
                "                  }\n" +
                "                  city {\n" +
                "                    project {\n" +
                "                      _id\n" +
                "                    }\n" +
                "                  }\n" +
                "                }\n" +
                "              }\n" +
                "            }\n" +
                "            ... on MobAppNotificationBlockItem {\n" +
                "              title\n" +
                "              updateStrategy\n" +
                "              disableClientNotifications\n" +
                "              notification {\n" +
                "                id\n" +
                "                type\n" +
                "                title\n" +
                "                text\n" +
                "                picture\n" +
                "                deeplink\n" +
                "                settings {\n" +
                "                    isDismissable\n" +
                "                    blockExpand\n" +
                "                    isPopup\n" +
                "                }\n" +
                "              }\n" +
                "            }\n" +
                "            ... on MobAppOrderItem {\n" +
                "              title\n" +
                "              updateStrategy\n" +
                "              hasOrdersHistory\n" +
                "              orders {\n" +
                "                _id\n" +
                "                kklientId\n" +
                "                areChatsEnabled\n" +
                "                date\n" +
                "                status\n" +
                "                statusDescription\n" +
                "                isSnowWhite\n" +
                "                viewsInBackoffice\n" +
                "                siteId\n" +
                "                canRepeated\n" +
                "                \n" +
                "        processingDescriptionBlock {\n" +
                "            title\n" +
                "            content {\n" +
                "                simpleText\n" +
                "            }\n" +
                "            toggleBO {\n" +
                "                isPublished\n" +
                "                canChangeToBo\n" +
                "            }\n" +
                "        }\n" +
                "        \n" +
                "                ugc\n" +
                "                viewsInBackoffice\n" +
                "                isPublishedToBo\n" +
                "                wizardSession\n" +
                "                \n" +
                "        orderUser {\n" +
                "            ... on User {\n" +
                "                _id\n" +
                "                authJwtToken\n" +
                "                chats(chatType: MSNGR_ADMIN_CLIENT) {\n" +
                "                    _id\n" +
                "                }\n" +
                "                inboxTotals {\n" +
                "                    totalNotShownCount\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    \n" +
                "                \n" +
                "        city {\n" +
                "            gityId\n" +
                "            project {\n" +
                "                _id\n" +
                "                name\n" +
                "                folder\n" +
                "            }\n" +
                "        }\n" +
                "    \n" +
                "                hasReview\n" +
                "                authReviewLink\n" +
                "                orderHash\n" +
                "                subjects\n" +
                "                repeatData {\n" +
                "                  isRepeat\n" +
                "                }\n" +
                "                summary {\n" +
                "                  isFirstSummary\n" +
                "                }\n" +
                "                pservices {\n" +
                "                  _id\n" +
                "                  name\n" +
                "                  project {\n" +
                "                    _id\n" +
                "                    name\n" +
                "                    folder\n" +
                "                  }\n" +
                "                }\n" +
                "                topServices {\n" +
                "                  _id\n" +
                "                  name\n" +
                "                }\n" +
                "                \n" +
                "        executors {\n" +
                "            _id\n" +
                "            name\n" +
                "            gender\n" +
                "            avatar(width: 90, height: 120, fullUrl: true)\n" +
                "            city {\n" +
                "                _id\n" +
                "                project {\n" +
                "                    _id\n" +
                "                }\n" +
                "            }\n" +
                "            model\n" +
                "        }\n" +
                "    \n" +
                "                \n" +
                "        availablePreset {\n" +
                "            presetId\n" +
                "            badge\n" +
                "            title\n" +
                "            description\n" +
                "            totalPrice\n" +
                "            popupBlock {\n" +
                "                title\n" +
                "                totalPriceTitle\n" +
                "                descriptionBlockText\n" +
                "                priceDescriptionBlockText\n" +
                "                guaranteeDescriptionBlockText\n" +
                "                priceDetails {\n" +
                "                    description\n" +
                "                    price\n" +
                "                }\n" +
                "                orderBlock {\n" +
                "                    description\n" +
                "                    orderButtonText\n" +
                "                    help {\n" +
                "                        url\n" +
                "                        title\n" +
                "                    }\n" +
                "                }\n" +
                "                detailsButton {\n" +
                "                    url\n" +
                "                    title\n" +
                "                }\n" +
                "            }\n" +
                "            descriptionItems {\n" +
                "                title\n" +
                "                value\n" +
                "                color\n" +
                "            }\n" +
                "            payWall {\n" +
                "                badge\n" +
                "                title\n" +
                "                subtitle\n" +
                "                listOfWorksToggleLabel\n" +
                "                detailsButton {\n" +
                "                  url\n" +
                "                  title\n" +
                "                }\n" +
                "                presetOrderButtonLabel\n" +
                "                escapeCard {\n" +
                "                  title\n" +
                "                  subtitle\n" +
                "                }\n" +
                "                presetOrderConfirmCard { \n" +
                "                    description \n" +
                "                    confirmButtonLabel \n" +
                "                    cancelButtonLabel \n" +
                "                }\n" +
                "                detailsButtonV2 {\n" +
                "                    url\n" +
                "                    title\n" +
                "                }\n" +
                "                footerButtonV2 {\n" +
                "                    title\n" +
                "                    subtitle\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "                initialPservice {\n" +
                "                  _id\n" +
                "                  name\n" +
                "                }\n" +
                "                fieldWizards {\n" +
                "                  field\n" +
                "                  wizard {\n" +
                "                    wizardId\n" +
                "                  }\n" +
                "                }\n" +
                "              }\n" +
                "            }\n" +
                "            ... on MobAppRecommendationBlockItem {\n" +
                "              title\n" +
                "              updateStrategy\n" +
                "              recommendations {\n" +
                "                __typename\n" +
                "                ...on MobAppServiceRecommendation {\n" +
                "                  picture\n" +
                "                  title\n" +
                "                  text\n" +
                "                  service {\n" +
                "                    _id\n" +
                "                    name\n" +
                "                    hasWizard\n" +
                "                    project {\n" +
                "                      _id\n" +
                "                      folder\n" +
                "                    }\n" +
                "                  }\n" +
                "                  specialistCount\n" +
                "                }\n" +
                "                ... on MobAppDeeplinkRecommendation {\n" +
                "                  picture\n" +
                "                  title\n" +
                "                  text\n" +
                "                  deeplink\n" +
                "                }\n" +
                "              }\n" +
                "            }\n" +
                "            ... on MobAppFriendsRecommendationsBlockItem {\n" +
                "              title\n" +
                "              updateStrategy\n" +
                "              reviews {\n" +
                "                provider {\n" +
                "                  _id\n" +
                "                  shortName\n" +
                "                  averageReviewsRank\n" +
                "                  avatar(fullUrl: true)\n" +
                "                  gender\n" +
                "                  reviewsCount\n" +
                "                }\n" +
                "                profiMark\n" +
                "                services {\n" +
                "                  main {\n" +
                "                    _id\n" +
                "                    name\n" +
                "                    project {\n" +
                "                      _id\n" +
                "                    }\n" +
                "                  }\n" +
                "                }\n" +
                "              }\n" +
                "            }\n" +
                "          }\n" +
                "        }\n" +
                "        "
    }
}
