/*
 * Turns the nullable fields that an event's paramsBuilder fills into a LinkedHashMap of typed
 * EventParam values under snake_case wire keys, merged with values read from CommonParamsHelper.
 * Fillers write either the fields themselves or the delegated aliases, which share the same
 * backing fields, and only afterwards is buildParams called. The put helpers skip nulls, so a
 * scalar field left unset produces no key rather than a null entry. Client and device values come
 * first and only when excludeClientParams is false; the remaining common values, fromPage and the
 * per-event fields follow in a fixed order. List fields and extraParams values go through
 * toPrimitiveParam, which throws on any type it does not handle.
 */
package app.analytics.events

import ru.quarevio.shared.clickhouse.CommonParamsHelper
import ru.quarevio.shared.clickhouse.data.BooleanParam
import ru.quarevio.shared.clickhouse.data.CharParam
import ru.quarevio.shared.clickhouse.data.DoubleParam
import ru.quarevio.shared.clickhouse.data.EventParam
import ru.quarevio.shared.clickhouse.data.FloatParam
import ru.quarevio.shared.clickhouse.data.IntParam
import ru.quarevio.shared.clickhouse.data.ListParam
import ru.quarevio.shared.clickhouse.data.LongParam
import ru.quarevio.shared.clickhouse.data.PrimitiveParam
import ru.quarevio.shared.clickhouse.data.StringParam

/**
 * Collects per-event fields and turns them, together with the shared common parameters, into an
 * ordered parameter map; an event's paramsBuilder sets the fields it carries.
 */
class EventParamsBuilder {
    /**
     * text, deeplink and hsh are set by the push events in AnalyticsEvent. They are emitted
     * further down buildParams, outside the excludeClientParams block, so they are sent even when
     * client params are excluded.
     */
    var text: String? = null
    var deeplink: String? = null
    var hsh: String? = null
    /**
     * Set by the reply, mark-as-read and actions-received push events and emitted as order_id. An
     * extraParams entry with the key order_id replaces this value, because extras are written
     * after it.
     */
    var orderId: String? = null
    /**
     * Also reachable as deliveryKey. It is emitted as event_key, a key separate from hsh, even
     * when both hold the same value.
     */
    var eventKey: String? = null

    /**
     * Emitted as error_message. PushActionsClickFailEvent fills it from its message argument, and
     * the alias named message writes the same field.
     */
    var errorMessage: String? = null

    var presetTimeslotPreselected: String? = null
    var descriptorId: String? = null
    var alertType: String? = null
    var seamlessGityId: String? = null
    /**
     * Each entry is copied into the map under its own key, right after descriptor_id. Every value
     * must be an Int, Long, Double, Float, Char, String or Boolean; a null or any other value
     * makes buildParams throw IllegalStateException. The wizardMeta alias writes this field too.
     */
    var extraParams: Map<String, Any?>? = null
    var callId: String? = null
    var seamlessZId: String? = null
    var wizardGityId: String? = null
    var profiCallId: Int? = null
    var searchZId: String? = null
    var wizardStartPserviceId: Int? = null
    var callInitiator: String? = null
    var searchWithPreps: Boolean? = null
    var wizardProjectId: String? = null
    var callLength: Int? = null
    var searchQueryText: String? = null
    var wizardSessionId: String? = null
    var callEndReason: String? = null
    var searchQueryLength: Int? = null
    var suggestedGityId: String? = null
    var screenWidth: Int? = null
    var searchSuggestsCount: Int? = null
    var hasNewsBadge: Boolean? = null
    var screenHeight: Int? = null
    var searchSuggestText: String? = null
    var supportContactType: String? = null
    var bannerType: String? = null
    var searchSuggestPosition: Int? = null
    var backofficeInstalled: Boolean? = null
    var authWidgetStepId: String? = null
    var searchSuggestType: String? = null
    var activeOrders: Int? = null
    var captchaType: String? = null
    var searchTagText: String? = null
    var hasOrderHistory: Boolean? = null
    var captchaDifficulty: String? = null
    var searchTagsCount: Int? = null
    var notificationType: String? = null
    var captchaStepId: String? = null
    var wizardQuestionId: String? = null
    var title: String? = null
    var captchaStatus: String? = null
    var wizardAnswerValue: String? = null
    /**
     * pserviceIds, deeplinks, prepBadges and servicesIds become ListParam entries. Every element
     * must be a type that toPrimitiveParam accepts, or building the whole map fails.
     */
    var pserviceIds: List<Any>? = null
    var wizardAnswerId: String? = null
    var deeplinks: List<Any>? = null
    var latitude: String? = null
    /**
     * Stored as text and emitted as pservice_id. serviceId is an alias for it, and pServiceId
     * exposes it as an Int.
     */
    var pserviceId: String? = null
    var longitude: String? = null
    var recentAddressesCount: Int? = null
    var clientRecentAddressPosition: Int? = null
    var shortenedLink: String? = null
    var geoSuggestType: String? = null
    var sentAtDate: String? = null
    var prepOnlineStatus: String? = null
    var errorType: String? = null
    var prepReviewsCount: Int? = null
    var prepBadges: List<*>? = null
    var errorView: String? = null
    var prepHasPhoto: Boolean? = null
    var orderBadgeNumber: Int? = null
    var pageNumber: Int? = null
    /**
     * eventName, clientEventTime and clientSentTime are emitted only inside the client block. When
     * excludeClientParams is true their values are ignored.
     */
    var eventName: String? = null
    var fromSection: String? = null
    var serviceFeedbackAnswerValue: String? = null
    var clientEventTime: String? = null
    var prepReviewsSorting: String? = null
    var shortcutType: String? = null
    var clientSentTime: String? = null
    var prepActionId: String? = null
    var socialBlockPrepsCount: Int? = null
    /**
     * fromBackground and notificationBadgeCount are filled by AppStartEvent. They are emitted even
     * when client params are excluded, and a null constructor argument leaves the key out.
     */
    var fromBackground: Boolean? = null
    /**
     * Shares the action_id key with secondActionId; buildParams decides which value is sent.
     */
    var actionId: String? = null
    /**
     * Used only when it is not blank. Otherwise the common idfa from CommonParamsHelper is used,
     * and either one is sent only when client params are included.
     */
    var idfa: String? = null
    var notificationBadgeCount: Int? = null
    var prepHasGalleryOnListing: Boolean? = null
    var photoSource: String? = null
    var prepGalleryType: String? = null
    var socialNetworkType: String? = null
    var onInstall: Boolean? = null
    var prepReviewsPserviceTag: Int? = null
    var wizardTag: String? = null
    var deeplinkMatchType: String? = null
    var seamlessStartPserviceId: Int? = null
    var galleryAlbumsCount: Int? = null
    var isDeferredDeeplink: Boolean? = null
    /**
     * Sent lower-cased, so "Rating" goes out as "rating".
     */
    var listingSorting: String? = null
    var galleryAlbumId: Int? = null
    var url: String? = null
    var listingPrepsCount: Int? = null
    var galleryAlbumPhotosCount: Int? = null
    var utmSource: String? = null
    var listingPrepPosition: Int? = null
    var galleryAlbumPhotoPosition: Int? = null
    var utmMedium: String? = null
    var listingType: String? = null
    var galleryPhotoPosition: Int? = null
    var utmCampaign: String? = null
    var listingSearchSessionId: String? = null
    var galleryPhotosCount: Int? = null
    var utmTerm: String? = null
    var chatlistChatsCount: Int? = null
    var zayavkaOffReason: String? = null
    var utmContent: String? = null
    var chatlistUnreadCount: Int? = null
    var zayavkaCnt: Int? = null
    var gclid: String? = null
    var chatUnreadCount: Int? = null
    var fileType: String? = null
    var messageActionType: String? = null
    var summaryError: String? = null
    var adminId: String? = null
    var messageActionUrl: String? = null
    var appUpdateType: String? = null
    var prepId: String? = null
    var messageActionWizardId: String? = null
    var orderAdviceCardType: String? = null
    var gityId: String? = null
    /**
     * Written after actionId under the same action_id key. A non-null value here therefore
     * replaces actionId, while a null leaves actionId in place.
     */
    var secondActionId: String? = null
    var orderAdviceCardNumber: Int? = null
    var cityId: String? = null
    var authType: String? = null
    var recommendedItemName: String? = null
    var viewsCount: Int? = null
    var lkStepId: String? = null
    var prepReviewId: String? = null
    var clickedPlace: String? = null
    var lkEditMode: Boolean? = null
    var caseId: Int? = null
    var presetOrderId: String? = null
    var withEmail: Boolean? = null
    var isNewer: Boolean? = null
    var paywallType: String? = null
    var repeatCodeRequestType: Int? = null
    var oldKkId: Int? = null
    var presetTimeslot: String? = null
    var lkIsRegistration: Boolean? = null
    var isPhoneShown: Boolean? = null
    var zId: String? = null
    var lkSource: String? = null
    var lkToken: String? = null
    var eventContext: String? = null
    var profileId: String? = null
    var profilesCount: Int? = null
    var seenPrepId: String? = null
    var servicesIds: List<Any?>? = null
    var chatMenuActionId: String? = null
    var queryOrAnswerText: String? = null
    var isV2Paywall: Boolean? = null
    var thirdPartyOrderId: String? = null
    var ukServiceId: Int? = null
    var suggestValue: String? = null

    // Names the fillers use for fields above
    var backOfficeInstalled by this::backofficeInstalled
    /**
     * Each alias is a property delegated to a reference of the field it names. Reading or writing
     * the alias reads or writes that field directly, so both names hold the same value.
     */
    var chatListChatsCount by this::chatlistChatsCount
    var chatListUnreadCount by this::chatlistUnreadCount
    var fromSectionValue by this::fromSection
    /**
     * prepHasGallery and hasGallery both target prepHasGalleryOnListing, so whichever is assigned
     * last decides prep_has_gallery_on_listing.
     */
    var prepHasGallery by this::prepHasGalleryOnListing
    var message by this::errorMessage
    var projectId by this::wizardProjectId
    var sessionId by this::wizardSessionId
    var serviceId by this::pserviceId
    var contactType by this::supportContactType
    var registration by this::lkIsRegistration
    var seenNotificationType by this::notificationType
    var activeOrderCount by this::activeOrders
    var hasOrdersHistory by this::hasOrderHistory
    var sentDate by this::sentAtDate
    var onlineStatus by this::prepOnlineStatus
    var hasPhoto by this::prepHasPhoto
    var hasGallery by this::prepHasGalleryOnListing
    var deliveryKey by this::eventKey
    var hash by this::hsh
    var serviceFeedbackAnswer by this::serviceFeedbackAnswerValue
    var shortLink by this::shortenedLink
    var adviceCardType by this::orderAdviceCardType
    var adviceCardNumber by this::orderAdviceCardNumber
    var itemName by this::recommendedItemName
    var blockTitle by this::title
    var reviewId by this::prepReviewId
    var preselectedTimeslot by this::presetTimeslotPreselected
    var timeSlot by this::presetTimeslot
    var oldClientId by this::oldKkId
    var summaryErrorSlideIds by this::summaryError
    var hideFromPrepsAction by this::zayavkaOffReason
    /**
     * A map written here lands in extraParams. Its values face the same type check, and its keys
     * can overwrite other parameters.
     */
    var wizardMeta by this::extraParams
    /**
     * Differs from pserviceId only in the capital S. The getter parses the stored string: "42"
     * gives 42, while "abc" or an unset field gives null. The setter stores the decimal text, so
     * setting 7 emits pservice_id as the string "7", and setting null clears the field.
     */
    var pServiceId: Int?
        get() = pserviceId?.toIntOrNull()
        set(value) {
            pserviceId = value?.toString()
        }

    /**
     * The put helpers write nothing for a null value and never remove a key. An earlier entry
     * under the same key therefore survives a later null put, while a later non-null put replaces
     * it.
     */
    private fun MutableMap<String, EventParam>.putBooleanParam(
        key: String,
        value: Boolean?,
    ) {
        value?.let { this[key] = BooleanParam(it) }
    }

    private fun MutableMap<String, EventParam>.putIntParam(
        key: String,
        value: Int?,
    ) {
        value?.let { this[key] = IntParam(it) }
    }

    private fun MutableMap<String, EventParam>.putStringParam(
        key: String,
        value: String?,
    ) {
        value?.let { this[key] = StringParam(it) }
    }

    /**
     * A null list adds nothing, but an empty list still adds an empty ListParam. Elements are
     * converted in order, and the first unsupported one, including a null element, aborts with an
     * exception that names the key.
     */
    private fun MutableMap<String, EventParam>.putListParam(
        key: String,
        list: List<Any?>?,
    ) {
        list?.let { nonNullList ->
            val primitiveParams = nonNullList.map { it.toPrimitiveParam(key) }
            this[key] = ListParam(primitiveParams)
        }
    }

    /**
     * The checks run against the runtime type in the listed order. Anything else, such as null, a
     * Short, a nested list or a map, reaches error() and throws IllegalStateException carrying the
     * value and the key.
     */
    private fun Any?.toPrimitiveParam(key: String): PrimitiveParam {
        return when (this) {
            is Int -> IntParam(value = this)
            is Long -> LongParam(value = this)
            is Double -> DoubleParam(value = this)
            is Float -> FloatParam(value = this)
            is Char -> CharParam(value = this)
            is String -> StringParam(this)
            is Boolean -> BooleanParam(value = this)
            else -> error("Now, support conversion for Int, Long, Double, Float, Char, String and Boolean." + "Class $this is not supported. Key $key")
        }
    }

    /**
     * excludeClientParams drops the whole client and device block, including eventName, the two
     * time fields and idfa. fromPage comes from the caller rather than a field and is written as
     * from_page whenever it is not null. The result reflects the fields at call time, so call this
     * after the event's paramsBuilder has run on this instance.
     */
    fun buildParams(
        commonParamsHelper: CommonParamsHelper,
        fromPage: String?,
        excludeClientParams: Boolean
    ): Map<String, EventParam> {
        // LinkedHashMap keeps first-insertion order, so keys come out in the order of the put
        // calls below. Overwriting a key later keeps its original position and only swaps the
        // value.
        val map = LinkedHashMap<String, EventParam>()

        // Everything in this block reads from CommonParamsHelper or from client-only fields, and
        // all of it is skipped when excludeClientParams is true.
        if (!excludeClientParams) {
            map.putStringParam(
                key = "event_name",
                eventName
            )
            map.putStringParam(key = "client_event_time", clientEventTime)
            map.putStringParam(key = "client_sent_time", clientSentTime)
            map.putBooleanParam(
                key = "test_environment",
                commonParamsHelper.isTestEnvironment()
            )
            map.putStringParam(
                key = "uid",
                commonParamsHelper.getUid()
            )
            // uid_ab goes through putListParam, so an element of an unsupported type returned by
            // getUidAb() makes the whole build throw.
            map.putListParam(
                key = "uid_ab",
                commonParamsHelper.getUidAb()
            )
            // getApiValue() is called without a null check on getPlatform().
            map.putStringParam(
                key = "platform",
                commonParamsHelper.getPlatform().getApiValue()
            )
            map.putIntParam(key = "kk_id", commonParamsHelper.getKkId())
            map.putStringParam(
                key = "user_gity_id",
                commonParamsHelper.getUserGityId()
            )
            map.putStringParam(
                key = "user_country_id",
                commonParamsHelper.getUserCountryId()
            )
            map.putStringParam(
                key = "ip_implied_user_country_id",
                commonParamsHelper.getIpImpliedUserCountryId()
            )
            map.putStringParam(
                key = "appsflyer_device_id",
                commonParamsHelper.getAppsflyerDeviceId()
            )
            // A constant app value, present whenever client params are included.
            map.putStringParam(key = "app", "KMP")
            // A blank explicit idfa falls back to the common one
            map.putStringParam(
                key = "idfa",
                idfa?.takeIf { it.isNotBlank() } ?: commonParamsHelper.getIdfa()
            )

            map.putStringParam(
                key = "idfv",
                commonParamsHelper.getIdfv()
            )
            map.putStringParam(
                key = "advertising_id",
                commonParamsHelper.getAdvertisingId()
            )
            map.putStringParam(
                key = "android_id",
                commonParamsHelper.getAndroidId()
            )
            map.putStringParam(
                key = "app_ver",
                commonParamsHelper.getAppVersion()
            )
            map.putStringParam(
                key = "os_version",
                commonParamsHelper.getOsVersion()
            )
            map.putStringParam(
                key = "device_brand",
                commonParamsHelper.getDeviceBrand()
            )
            map.putStringParam(
                key = "device_model",
                commonParamsHelper.getDeviceModel()
            )
            map.putStringParam(
                key = "install_time",
                commonParamsHelper.getInstallTime()
            )
            map.putStringParam(
                key = "install_app_version",
                commonParamsHelper.getInstallAppVersion()
            )
            map.putStringParam(
                key = "mobile_media_source",
                commonParamsHelper.getMobileMediaSource()
            )
            map.putStringParam(
                key = "mobile_campaign",
                commonParamsHelper.getMobileCampaign()
            )
            map.putBooleanParam(
                key = "client_has_photo",
                commonParamsHelper.getClientHasPhoto()
            )
        }

        // From here on, parameters are written regardless of excludeClientParams.
        map.putStringParam(
            key = "carrier",
            commonParamsHelper.getCarrier()
        )
        map.putBooleanParam(
            key = "first_start",
            commonParamsHelper.isFirstStart()
        )
        map.putStringParam(
            key = "from_page",
            fromPage
        )
        map.putBooleanParam(
            key = "push_system_allowed",
            commonParamsHelper.isPushSystemAllowed()
        )
        map.putStringParam(
            key = "internet_connection_type",
            commonParamsHelper.getInternetConnectionType()
        )
        map.putBooleanParam(
            key = "vpn_enabled",
            commonParamsHelper.isVpnEnabled()
        )
        // getApiValue() is called without a null check on getMobileNetworkClass().
        map.putStringParam(
            key = "mobile_network_class",
            commonParamsHelper.getMobileNetworkClass().getApiValue()
        )
        // The per-event fields start here. Each key appears only if the event's builder, or
        // another filler, set the field.
        map.putBooleanParam(key = "from_background", fromBackground)
        map.putIntParam(key = "notification_badge_count", notificationBadgeCount)
        map.putStringParam(key = "deeplink", deeplink)
        map.putBooleanParam(key = "on_install", onInstall)
        map.putStringParam(key = "deeplink_match_type", deeplinkMatchType)
        map.putBooleanParam(key = "is_deferred_deeplink", isDeferredDeeplink)
        map.putStringParam(key = "url", url)
        map.putStringParam(key = "utm_source", utmSource)
        map.putStringParam(key = "utm_medium", utmMedium)
        map.putStringParam(key = "utm_campaign", utmCampaign)
        map.putStringParam(key = "utm_term", utmTerm)
        map.putStringParam(key = "utm_content", utmContent)
        map.putStringParam(key = "gclid", gclid)
        map.putStringParam(key = "seamless_gity_id", seamlessGityId)
        map.putStringParam(key = "seamless_z_id", seamlessZId)
        map.putStringParam(key = "order_id", orderId)
        map.putStringParam(key = "gity_id", gityId)
        map.putStringParam(key = "city_id", cityId)
        map.putStringParam(key = "clicked_place", clickedPlace)
        map.putStringParam(key = "preset_order_id", presetOrderId)
        map.putIntParam(key = "views_count", viewsCount)
        map.putStringParam(key = "search_z_id", searchZId)
        map.putBooleanParam(key = "search_with_preps", searchWithPreps)
        map.putStringParam(key = "search_query_text", searchQueryText)
        map.putIntParam(key = "search_query_length", searchQueryLength)
        map.putIntParam(key = "search_suggests_count", searchSuggestsCount)
        map.putStringParam(key = "search_suggest_text", searchSuggestText)
        map.putIntParam(key = "search_suggest_position", searchSuggestPosition)
        map.putStringParam(key = "search_suggest_type", searchSuggestType)
        map.putStringParam(key = "search_tag_text", searchTagText)
        map.putIntParam(key = "search_tags_count", searchTagsCount)
        map.putStringParam(key = "wizard_question_id", wizardQuestionId)
        map.putStringParam(key = "wizard_answer_value", wizardAnswerValue)
        map.putStringParam(key = "wizard_answer_id", wizardAnswerId)
        map.putStringParam(key = "latitude", latitude)
        map.putStringParam(key = "longitude", longitude)
        map.putIntParam(key = "recent_addresses_count", recentAddressesCount)
        map.putIntParam(
            key = "client_recent_address_position",
            clientRecentAddressPosition
        )
        map.putStringParam(key = "geo_suggest_type", geoSuggestType)
        map.putStringParam(key = "prep_id", prepId)
        map.putStringParam(
            key = "prep_online_status",
            prepOnlineStatus
        )
        map.putListParam(key = "prep_badges", prepBadges)
        map.putIntParam(
            key = "prep_reviews_count",
            prepReviewsCount
        )
        map.putBooleanParam(key = "prep_has_photo", prepHasPhoto)
        map.putIntParam(key = "page_number", pageNumber)
        map.putStringParam(key = "from_section", fromSection)
        map.putStringParam(
            key = "prep_reviews_sorting",
            prepReviewsSorting
        )
        map.putStringParam(
            key = "prep_action_id",
            prepActionId
        )
        map.putStringParam(key = "action_id", actionId)
        map.putBooleanParam(
            key = "prep_has_gallery_on_listing",
            prepHasGalleryOnListing
        )
        map.putStringParam(
            key = "prep_gallery_type",
            prepGalleryType
        )
        map.putIntParam(
            key = "prep_reviews_pservice_tag",
            prepReviewsPserviceTag
        )
        map.putIntParam(
            key = "seamless_start_pservice_id",
            seamlessStartPserviceId
        )
        // Kotlin's lowercase() is locale-independent, so the sent value does not vary with the
        // device language.
        map.putStringParam(
            key = "listing_sorting",
            listingSorting?.lowercase()
        )
        map.putIntParam(key = "listing_preps_count", listingPrepsCount)
        map.putIntParam(
            key = "listing_prep_position",
            listingPrepPosition
        )
        map.putStringParam(key = "listing_type", listingType)
        map.putStringParam(
            key = "listing_search_session_id",
            listingSearchSessionId
        )
        map.putIntParam(
            key = "chatlist_chats_count",
            chatlistChatsCount
        )
        map.putIntParam(
            key = "chatlist_unread_count",
            chatlistUnreadCount
        )
        map.putIntParam(key = "chat_unread_count", chatUnreadCount)
        map.putStringParam(
            key = "message_action_type",
            messageActionType
        )
        map.putStringParam(
            key = "message_action_url",
            messageActionUrl
        )
        map.putStringParam(
            key = "message_action_wizard_id",
            messageActionWizardId
        )
        map.putStringParam(key = "admin_id", adminId)
        // This is the second write to action_id. It keeps the position from the earlier actionId
        // put but takes this value when non-null. For example, actionId = "a" and secondActionId =
        // "b" give action_id = "b", while secondActionId = null leaves "a".
        map.putStringParam(key = "action_id", secondActionId)
        map.putStringParam(key = "auth_type", authType)
        map.putStringParam(key = "lk_step_id", lkStepId)
        map.putBooleanParam(key = "lk_edit_mode", lkEditMode)
        map.putBooleanParam(key = "with_email", withEmail)
        map.putIntParam(
            key = "repeat_code_request_type",
            repeatCodeRequestType
        )
        map.putBooleanParam(
            key = "lk_is_registration",
            lkIsRegistration
        )
        map.putStringParam(key = "descriptor_id", descriptorId)
        // Entries are stored directly rather than through the null-skipping helpers. A key that is
        // already present, such as order_id, has its value replaced in place. Later puts below
        // with the same key and a non-null value replace the extra entry in turn.
        extraParams?.forEach { (k, v) ->
            map[k] = v.toPrimitiveParam(k)
        }
        map.putStringParam(key = "wizard_gity_id", wizardGityId)
        map.putIntParam(
            key = "wizard_start_pservice_id",
            wizardStartPserviceId
        )
        map.putStringParam(
            key = "wizard_project_id",
            wizardProjectId
        )
        map.putStringParam(
            key = "wizard_session_id",
            wizardSessionId
        )
        map.putStringParam(
            key = "suggested_gity_id",
            suggestedGityId
        )
        map.putBooleanParam(key = "has_news_badge", hasNewsBadge)
        map.putStringParam(
            key = "support_contact_type",
            supportContactType
        )
        map.putBooleanParam(
            key = "backoffice_installed",
            backofficeInstalled
        )
        map.putIntParam(key = "active_orders", activeOrders)
        map.putBooleanParam(key = "has_order_history", hasOrderHistory)
        map.putStringParam(key = "notification_type", notificationType)
        map.putStringParam(key = "title", title)
        map.putListParam(key = "pservice_ids", pserviceIds)
        map.putListParam(key = "deeplinks", deeplinks)
        // pservice_id is always sent as a string here, even when it was set through the Int-typed
        // pServiceId.
        map.putStringParam(key = "pservice_id", pserviceId)
        map.putStringParam(key = "text", text)
        map.putStringParam(key = "hsh", hsh)
        map.putStringParam(key = "shortened_link", shortenedLink)
        map.putStringParam(key = "sent_at_date", sentAtDate)
        map.putStringParam(key = "error_type", errorType)
        map.putStringParam(key = "error_message", errorMessage)
        map.putStringParam(key = "error_view", errorView)
        map.putIntParam(key = "order_badge_number", orderBadgeNumber)
        // event_key and hsh are separate keys. A delivered push sets both from one value, while an
        // opened push sets only hsh.
        map.putStringParam(key = "event_key", eventKey)
        map.putStringParam(
            key = "service_feedback_answer_value",
            serviceFeedbackAnswerValue
        )
        map.putStringParam(key = "shortcut_type", shortcutType)
        map.putIntParam(
            key = "social_block_preps_count",
            socialBlockPrepsCount
        )
        map.putStringParam(key = "paywall_type", paywallType)
        map.putStringParam(key = "preset_timeslot", presetTimeslot)
        map.putStringParam(
            key = "preset_timeslot_preselected",
            presetTimeslotPreselected
        )
        map.putStringParam(key = "photo_source", photoSource)
        map.putStringParam(key = "wizard_tag", wizardTag)
        map.putIntParam(
            key = "gallery_albums_count",
            galleryAlbumsCount
        )
        map.putIntParam(key = "gallery_album_id", galleryAlbumId)
        map.putIntParam(
            key = "gallery_album_photos_count",
            galleryAlbumPhotosCount
        )
        map.putIntParam(
            key = "gallery_album_photo_position",
            galleryAlbumPhotoPosition
        )
        map.putIntParam(
            key = "gallery_photo_position",
            galleryPhotoPosition
        )
        map.putIntParam(key = "gallery_photos_count", galleryPhotosCount)
        map.putStringParam(key = "file_type", fileType)
        map.putStringParam(key = "summary_error", summaryError)
        map.putStringParam(
            key = "social_network_type",
            socialNetworkType
        )
        map.putStringParam(
            key = "zayavka_off_reason",
            zayavkaOffReason
        )
        map.putIntParam(key = "zayavka_cnt", zayavkaCnt)
        map.putStringParam(key = "app_update_type", appUpdateType)
        map.putStringParam(
            key = "order_advice_card_type",
            orderAdviceCardType
        )
        map.putIntParam(
            key = "order_advice_card_number",
            orderAdviceCardNumber
        )
        map.putStringParam(
            key = "recommended_item_name",
            recommendedItemName
        )
        map.putStringParam(key = "prep_review_id", prepReviewId)
        map.putIntParam(key = "case_id", caseId)
        map.putBooleanParam(key = "is_newer", isNewer)
        map.putIntParam(key = "old_kk_id", oldKkId)
        map.putBooleanParam(key = "is_phone_shown", isPhoneShown)
        map.putStringParam(key = "alert_type", alertType)
        map.putStringParam(key = "call_id", callId)
        map.putIntParam(key = "profi_call_id", profiCallId)
        map.putStringParam(key = "call_initiator", callInitiator)
        map.putIntParam(key = "call_length", callLength)
        map.putStringParam(key = "call_end_reason", callEndReason)
        map.putIntParam(key = "screen_width", screenWidth)
        map.putIntParam(key = "screen_height", screenHeight)
        map.putStringParam(key = "banner_type", bannerType)
        map.putStringParam(key = "auth_widget_step_id", authWidgetStepId)
        map.putStringParam(key = "captcha_type", captchaType)
        map.putStringParam(
            key = "captcha_difficulty",
            captchaDifficulty
        )
        map.putStringParam(key = "captcha_step_id", captchaStepId)
        map.putStringParam(key = "captcha_status", captchaStatus)
        map.putStringParam(key = "z_id", zId)
        map.putStringParam(key = "lk_source", lkSource)
        map.putStringParam(key = "lk_token", lkToken)
        map.putStringParam(key = "event_context", eventContext)
        map.putStringParam(key = "profile_id", profileId)
        map.putIntParam(key = "profiles_count", profilesCount)
        map.putStringParam(key = "seen_prep_id", seenPrepId)
        // servicesIds is typed to allow null elements, but a null element still fails in
        // toPrimitiveParam and aborts the build.
        map.putListParam(key = "services_ids", servicesIds)
        map.putStringParam(key = "chat_menu_action_id", chatMenuActionId)
        map.putStringParam(key = "query_or_answer_text", queryOrAnswerText)
        map.putBooleanParam(key = "is_v2_paywall", isV2Paywall)
        map.putStringParam(key = "third_party_order_id", thirdPartyOrderId)
        map.putIntParam(key = "uk_service_id", ukServiceId)
        map.putStringParam(key = "suggest_value", suggestValue)
        return map
    }
}
