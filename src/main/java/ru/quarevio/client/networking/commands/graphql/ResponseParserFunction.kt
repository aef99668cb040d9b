/*
 * Turns the main-blocks response text into a MainBlocksResult. The parser walks the "mobAppBlocks"
 * array and resolves each entry's __typename to a MainBlockType. For every recognized entry it
 * records the entry's update strategy in a shared CachedMainBlocks, then branches on the type to
 * build a MainBlock from that entry's own fields. Entries that are not objects, have an
 * unrecognized typename or are GO_TO_PROFI_X produce no block. A GO_TO_PROFI_X entry still adds a
 * strategy, so the cache can list more types than there are blocks. Any required field that is
 * missing makes an org.json getter throw, which ends the whole parse rather than only the current
 * block.
 */
package ru.quarevio.client.networking.commands.graphql

import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import ru.quarevio.CacheEvent
import ru.quarevio.DeeplinkRecommendation
import ru.quarevio.FriendRecommendation
import ru.quarevio.MainBlock
import ru.quarevio.MainBlocksResult
import ru.quarevio.OrderParser
import ru.quarevio.PresetRecommendation
import ru.quarevio.ProjectItem
import ru.quarevio.ServiceRecommendation
import ru.quarevio.SubBlock
import ru.quarevio.capitalized
import ru.quarevio.normalized
import ru.quarevio.optStringOrNull
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.objects.NotificationType
import ru.quarevio.client.objects.mainblocks.CachedMainBlocks
import ru.quarevio.client.objects.mainblocks.MainBlockType
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.objects.parsing.RubricatorParser.ViewMode
import ru.quarevio.client.objects.recommendations.RecommendationsParser
import ru.quarevio.client.repositories.orders.data.PServiceInfo

internal class ResponseParserFunction(private val query: MainGraphQlCommand) : (String) -> Any? {

    /**
     * Needed for the cast of blockStrategies to a MutableList below, so strategies can be appended
     * while the blocks are built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(response: String): Any? {
        val unknownType = MainBlockType.UNKNOWN
        // One OrderParser is created per invocation and reused for every order in the
        // ACTIVE_ORDERS block.
        val orderParser = OrderParser()
        val recommendationsParser = RecommendationsParser
        val responseJson = JSONObject(response)
        // Collects one (type, strategy) pair per recognized block, in response order, and is
        // returned next to the blocks.
        val cachedMainBlocks = CachedMainBlocks(1)
        // getJSONArray throws JSONException when "mobAppBlocks" is absent or is not an array, so
        // such a response yields no result at all.
        val blocksJsonArray = responseJson.getJSONArray("mobAppBlocks")

        // mapNotNull drops every branch that returns null, and the surviving blocks keep their
        // order from the response.
        val blocks: List<MainBlock<*>> = (0 until blocksJsonArray.length()).mapNotNull { index ->
            val jsonObject: JSONObject? = blocksJsonArray.optJSONObject(index)
            if (jsonObject != null) {
                val typename = jsonObject.getString("__typename")
                // This is a linear search over all enum constants, comparing each one's
                // getStringValue with the typename. When nothing matches, the entry becomes
                // UNKNOWN and is dropped.
                val blockType = MainBlockType.values().find {
                    MainBlockType.getStringValue(it) == typename
                } ?: unknownType
                if (blockType != unknownType) {
                    // When optStringOrNull yields null, the strategy defaults to NEVER. A name
                    // that is not an UpdateStrategy constant makes valueOf throw
                    // IllegalArgumentException, which aborts the parse.
                    val updateStrategy: UpdateStrategy = (jsonObject.optStringOrNull("updateStrategy")
                        ?.let { UpdateStrategy.valueOf(it) }) ?: UpdateStrategy.NEVER
                    (cachedMainBlocks.blockStrategies as MutableList<Pair<MainBlockType, UpdateStrategy>>)
                        .add(blockType to updateStrategy)
                    // Each branch returns the MainBlock for its type. The when result is the
                    // mapNotNull value, so a null branch removes the entry.
                    when (blockType) {
                        MainBlockType.WIZARD_SESSIONS -> {
                            val title = jsonObject.optStringOrNull("title")
                            // "subBlocks" is required. Each of its elements must be an object with
                            // title, canHide, answers and sessionId, or getJSONObject and the
                            // getters throw.
                            val subBlocks = jsonObject.getJSONArray("subBlocks")
                            val items = (0 until subBlocks.length())
                                .map { subBlockIndex ->
                                    val subBlock = subBlocks.getJSONObject(subBlockIndex)
                                    // optInt("pserviceId") yields 0 when the key is missing, so a
                                    // missing id and an id of 0 cannot be told apart.
                                    SubBlock(
                                        title = subBlock.getString("title"),
                                        canHide = subBlock.getBoolean("canHide"),
                                        answers = subBlock.getJSONArray("answers").let { answers ->
                                            // empty answers are skipped
                                            (0 until answers.length()).mapNotNull { answerIndex ->
                                                answers.getString(answerIndex).takeUnless { it.isNullOrEmpty() }
                                            }
                                        },
                                        answerCode = subBlock.getString("sessionId"),
                                        recommendationServiceId = subBlock.optInt("pserviceId"),
                                    )
                                }
                            MainBlock.ProfileBlock(title, items)
                        }
                        MainBlockType.RUBRICATOR -> {
                            val title = jsonObject.optStringOrNull("title")
                            // ViewMode.valueOf throws for any viewMode string that is not a
                            // constant name, so an unexpected mode fails the parse.
                            val viewMode = ViewMode.valueOf(jsonObject.getString("viewMode"))
                            val projectItems = jsonObject.getJSONArray("rubricator")
                                .let { rubricator ->
                                    when (viewMode) {
                                        // In CATEGORY mode, each rubricator element's "title"
                                        // object is one category. Every other mode treats each
                                        // element as a tab whose "links" are flattened into one
                                        // list.
                                        ViewMode.CATEGORY -> {
                                            (0 until rubricator.length()).map { categoryIndex ->
                                                rubricator.getJSONObject(categoryIndex).getJSONObject("title")
                                            }.mapNotNull { title ->
                                                val categoryText = title.optStringOrNull("text")
                                                    ?.capitalized(Locale.getDefault())
                                                    ?: return@mapNotNull null
                                                // The project id is read from city.project._id. A
                                                // "city" object without "project" throws, while a
                                                // missing "city" just gives null.
                                                val projectId = title
                                                    .optJSONObject("city")
                                                    ?.getJSONObject("project")
                                                    ?.optStringOrNull("_id")
                                                // A category with no project id is dropped, even
                                                // when it has text.
                                                if (projectId != null) {
                                                    // optInt yields 0 when "count" is absent.
                                                    val count = title.optInt("count")
                                                    // When a picture path is present, it is prefixed
                                                    // with a fixed base address to make the icon URL.
                                                    val icon = title
                                                        .optStringOrNull("picture")
                                                        ?.let { "https://api.app.example/mobile$it" }
                                                    ProjectItem(
                                                        name = categoryText,
                                                        projectId = projectId,
                                                        count = count,
                                                        icon = icon,
                                                    )
                                                } else null
                                            }
                                        }
                                        else -> {
                                            (0 until rubricator.length()).map { tabIndex ->
                                                val links = rubricator.getJSONObject(tabIndex).getJSONArray("links")
                                                (0 until links.length()).mapNotNull { linkIndex ->
                                                    val link = links.optJSONObject(linkIndex)
                                                        ?: return@mapNotNull null
                                                    // A link without text is skipped before its project
                                                    // id is read.
                                                    val linkText = link.optStringOrNull("text")
                                                        ?.capitalized(Locale.getDefault())
                                                        ?: return@mapNotNull null
                                                    // This uses the same city.project._id path as in the
                                                    // category branch, and the same rule applies: a city
                                                    // without a project throws.
                                                    val projectId = link
                                                        .optJSONObject("city")
                                                        ?.getJSONObject("project")
                                                        ?.optStringOrNull("_id")
                                                    // Links without a project id are dropped, so only
                                                    // links that can open a project become items.
                                                    if (projectId != null) {
                                                        // "pservice" is optional. When it is present, its
                                                        // _id and name are required, hasWizard defaults to
                                                        // false, and its project id may be null.
                                                        val serviceInfo = link
                                                            .optJSONObject("pservice")
                                                            ?.let { pservice ->
                                                            PServiceInfo(
                                                                id = pservice.getInt("_id"),
                                                                name = pservice.getString("name")
                                                                    .capitalized(Locale.getDefault()),
                                                                hasWizard = pservice.optBoolean("hasWizard", false),
                                                                projectId = pservice.optJSONObject("project")
                                                                    ?.optStringOrNull("_id"),
                                                            )
                                                        }
                                                        // Items from all tabs are concatenated in tab order.
                                                        // For example, tabs with 2 and 3 valid links give 5
                                                        // items, and the tab grouping is lost.
                                                        ProjectItem(name = linkText, projectId = projectId, service = serviceInfo)
                                                    } else null
                                                }
                                            }.flatten()
                                        }
                                    }
                                }
                            MainBlock.RubricatorBlock(title, projectItems)
                        }
                        MainBlockType.NOTIFICATION -> {
                            val title = jsonObject.optStringOrNull("title")
                            // "notification" is required. Each element must be an object with a
                            // string "type".
                            val notifications = jsonObject.getJSONArray("notification")
                            val events = (0 until notifications.length())
                                .map { notificationIndex ->
                                    val jsonNotification = notifications.getJSONObject(notificationIndex)
                                    val id = jsonNotification.optStringOrNull("_id")
                                    // An api type that matches no NotificationType.apiVal falls
                                    // back to DEFAULT, so unknown types still yield an event.
                                    val type = jsonNotification.getString("type").let { apiType ->
                                        (NotificationType.values()
                                            .find { it.apiVal == apiType } ?: NotificationType.DEFAULT)
                                    }
                                    val notificationTitle = jsonNotification
                                        .optStringOrNull("title")
                                    val notificationText = jsonNotification
                                        .optStringOrNull("text")
                                    // The picture path gets the same base-address prefix as
                                    // rubricator icons.
                                    val icon = jsonNotification
                                        .optStringOrNull("picture")
                                        ?.let { "https://api.app.example/mobile$it" }
                                    val link = jsonNotification
                                        .optStringOrNull("deeplink")
                                    // When "settings" is absent, the defaults are closable true,
                                    // blocking true and popup false. When it is present, each
                                    // missing key takes the same default through optBoolean.
                                    val settings: JSONObject? = jsonNotification.optJSONObject("settings")
                                    val isClosable = settings?.optBoolean("isDismissable", true) ?: true
                                    val isBlocking = settings?.optBoolean("blockExpand", true) ?: true
                                    val isPopup = settings?.optBoolean("isPopup", false) ?: false
                                    // An APP_REVIEW notification becomes only a ReviewOptionState
                                    // carrying isPopup. Its id, title, text, icon, link and other
                                    // flags are not kept.
                                    if (type == NotificationType.APP_REVIEW) {
                                        CacheEvent.ReviewOptionState(notificationShown = isPopup)
                                    } else {
                                        CacheEvent.Deleted(
                                            id = id,
                                            type = type,
                                            title = notificationTitle,
                                            text = notificationText,
                                            icon = icon,
                                            link = link,
                                            isClosable = isClosable,
                                            isBlocking = isBlocking,
                                        )
                                    }
                                }
                            // optBoolean defaults to false, so the settings popup flag is off
                            // unless the block explicitly sets it.
                            val disableClientNotifications = jsonObject.optBoolean("disableClientNotifications")
                            MainBlock.NotificationItem(
                                title = title,
                                events = events,
                                showNotificationsSettingsPopup = disableClientNotifications,
                            )
                        }
                        MainBlockType.RECOMMENDATIONS -> {
                            val title = jsonObject.optStringOrNull("title")
                            // "recommendations" is required. Each element must be a JSON object.
                            val recommendations = jsonObject.getJSONArray("recommendations")
                            val items = (0 until recommendations.length())
                                .map { recommendationIndex ->
                                    val recommendation = recommendations.getJSONObject(recommendationIndex)
                                    // A missing title becomes an empty string, so the headline
                                    // passed on is never null.
                                    val headline = recommendation
                                        .optStringOrNull("title")
                                        ?: ""
                                    val details = recommendation
                                        .optStringOrNull("text")
                                    val imageURL = recommendation
                                        .optStringOrNull("picture")
                                        ?.let { "https://api.app.example/mobile$it" }
                                    // Each recommendation is dispatched on its own __typename,
                                    // which is separate from the block's typename.
                                    when (recommendation.optStringOrNull("__typename")) {
                                        "MobAppServiceRecommendation" -> {
                                            // "specialistCount" is required here, and a missing
                                            // value throws.
                                            val specialistCount = recommendation.getInt("specialistCount")
                                            val normalizedHeadline = headline.normalized()
                                            // This reuses the shared service parser from
                                            // RecommendationsParser on the required "service"
                                            // object. Its id and name feed the code and the item.
                                            val pServiceInfo = recommendationsParser.pServiceInfoParser.value.parse(
                                                recommendation.getJSONObject("service")
                                            )
                                            ServiceRecommendation(
                                                code = pServiceInfo.id.toString(),
                                                imageURL = imageURL,
                                                headline = normalizedHeadline,
                                                details = details,
                                                pServiceInfo = pServiceInfo,
                                                orderersCount = specialistCount,
                                            )
                                        }
                                        "MobAppDeeplinkRecommendation" -> {
                                            val normalizedHeadline = headline.normalized()
                                            // "deeplink" is required for this kind. The same
                                            // string is used both as the target and as the button
                                            // title.
                                            val deeplinkURL = recommendation.getString("deeplink")
                                            DeeplinkRecommendation(
                                                deeplinkURL = deeplinkURL,
                                                imageURL = imageURL,
                                                headline = normalizedHeadline,
                                                details = details,
                                                buttonTitle = deeplinkURL,
                                            )
                                        }
                                        else -> {
                                            // This throw happens inside map and is not caught
                                            // here. A single unknown recommendation kind therefore
                                            // fails the whole response, not just this block.
                                            throw JSONException("Unknown recommendation with typename ${
                                                recommendation.optStringOrNull("__typename")
                                            }")
                                        }
                                    }
                                }
                            MainBlock.RecommendationItem(title = title, items = items)
                        }
                        MainBlockType.ACTIVE_ORDERS -> {
                            val title = jsonObject.optStringOrNull("title")
                            // "hasOrdersHistory" is required, and a missing value throws even when
                            // the orders list is empty.
                            val hasHistory = jsonObject.getBoolean("hasOrdersHistory")
                            val ordersJson = jsonObject.getJSONArray("orders")
                            val orders = (0 until ordersJson.length())
                                .map { orderIndex ->
                                    orderParser.parse(ordersJson.getJSONObject(orderIndex))
                                }
                            MainBlock.ContactsBlock(title = title, orders = orders, hasHistory = hasHistory)
                        }
                        MainBlockType.FRIENDS_RECOMMENDATIONS -> {
                            val title = jsonObject.optStringOrNull("title")
                            val reviews = jsonObject.getJSONArray("reviews")
                            // A review is dropped when it is not an object, has no "provider", or
                            // has no first entry in services.main. In those cases the let or the
                            // labeled return yields null.
                            val items = (0 until reviews.length())
                                .mapNotNull { reviewIndex ->
                                    val recommendation = reviews.optJSONObject(reviewIndex)
                                        ?: return@mapNotNull null
                                    // Only the first element of services.main is used, and any
                                    // further main services are ignored.
                                    recommendation.optJSONObject("provider")
                                        ?.let { provider ->
                                            val service = recommendation
                                                .optJSONObject("services")
                                                ?.optJSONArray("main")
                                                ?.optJSONObject(0)
                                                ?: return@mapNotNull null
                                            // The first main service supplies categoryName,
                                            // categoryId and projectId through the shared service
                                            // parser.
                                            val serviceInfo = recommendationsParser.pServiceInfoParser.value.parse(service)
                                            // The provider's _id and shortName are required.
                                            // Rating and gender may be null, and reviewsCount
                                            // defaults to 0.
                                            FriendRecommendation(
                                                providerId = provider.getString("_id"),
                                                providerName = provider.getString("shortName"),
                                                providerGender = Gender.fromApiValue(provider.optStringOrNull("gender")),
                                                providerRating = provider.optStringOrNull("averageReviewsRank"),
                                                providerReviewsCount = provider.optInt("reviewsCount", 0),
                                                providerAvatar = provider.optStringOrNull("avatar")?.let { "https:$it" },
                                                categoryName = serviceInfo.name,
                                                categoryId = serviceInfo.id,
                                                projectId = serviceInfo.projectId,
                                                profiMark = recommendation.getString("profiMark"),
                                            )
                                        }
                                }
                            MainBlock.FriendsRecommendationsBlock(title = title, items = items)
                        }
                        MainBlockType.PRESET_RECOMMENDATIONS -> {
                            val title = jsonObject.optStringOrNull("title")
                            val presetRecommendations = jsonObject.getJSONArray("presetRecommendations")
                            // Non-object presets are dropped. For an object preset, picture,
                            // title, link, presetId and orderLandingFooterActions are all
                            // required.
                            val items = (0 until presetRecommendations.length())
                                .mapNotNull { presetIndex ->
                                    presetRecommendations.optJSONObject(presetIndex)?.let { presetRecommendation ->
                                        val imageURL = presetRecommendation.getString("picture")
                                        val presetOfferTitle = presetRecommendation.getString("title")
                                        // The preset's "link" is passed on as the recommendation's
                                        // details, not as a button target.
                                        val detailsURL = presetRecommendation.getString("link")
                                        // getLong accepts numeric ids beyond the Int range.
                                        val presetId = presetRecommendation.getLong("presetId")
                                        val footerActionsJson = presetRecommendation
                                            .getJSONArray("orderLandingFooterActions")
                                        val footerActions = (0 until footerActionsJson.length())
                                            .mapNotNull { actionIndex ->
                                                val action = footerActionsJson.optJSONObject(actionIndex)
                                                    ?: return@mapNotNull null
                                                val id = action.getString("id")
                                                // The action id must equal a Type constant name
                                                // exactly, including case. Actions with any other id
                                                // are dropped rather than failing.
                                                val type = PresetRecommendationFooterAction.Type.values()
                                                    .firstOrNull { it.name == id } ?: return@mapNotNull null
                                                val actionTitle = action.getString("title")
                                                val subtitle = action.optStringOrNull("subtitle")
                                                // Footer actions built here carry no link or
                                                // analytics id. Only the type, title and optional
                                                // subtitle come from the response.
                                                PresetRecommendationFooterAction(
                                                    type = type,
                                                    text = actionTitle,
                                                    link = null,
                                                    description = subtitle,
                                                    analyticsId = null,
                                                )
                                            }
                                        PresetRecommendation(
                                            title = presetOfferTitle,
                                            details = detailsURL,
                                            imageURL = imageURL,
                                            presetId = presetId,
                                            buttons = footerActions,
                                        )
                                    }
                                }
                            // Preset recommendations are wrapped in the generic MainBlockEntry
                            // together with the block title.
                            MainBlock.MainBlockEntry(title = title, items = items)
                        }
                        MainBlockType.BALANCE -> {
                            // A missing "isVisible" defaults to false, so the balance block is
                            // hidden unless the response enables it.
                            val isVisible = jsonObject.optBoolean("isVisible")
                            MainBlock.BalanceBlock(isVisible = isVisible)
                        }
                        // GO_TO_PROFI_X holds nothing but its place in the layout, which offers the new
                        // app's banner. UNKNOWN is never reached, because UNKNOWN blocks are filtered out above.
                        MainBlockType.GO_TO_PROFI_X, MainBlockType.UNKNOWN -> null
                    }
                } else null
            } else null
        }
        // The blocks and the cache are returned together. The cache's strategies are in the order
        // recognized entries were met.
        return MainBlocksResult(
            blocks = blocks,
            cache = cachedMainBlocks,
        )
    }
}
