/*
 * Defines a closed set of events, each a fixed snake_case name paired with a function that writes
 * the event's values onto a ClickhouseEventParams. Most subclasses build that function eagerly by
 * constructing a dedicated params object from their constructor arguments. Parameterless ones
 * reference a shared params value or a fresh one. The last three pass inline lambdas that assign
 * fields directly and reuse the companion's fillParams for listing data. Constructor arguments are
 * not kept as properties, so eventName and params are the only state an event exposes. Because the
 * class is sealed, every event kind is declared here and a when over ClickhouseEvent can be
 * exhaustive.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ChatSourceInfo

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.DeeplinkError
import ru.quarevio.ListingInfo

/**
 * Each instance holds two values: eventName, the exact string the event reports, and params, a
 * function that fills the ClickhouseEventParams passed to it. Every params class used below must
 * therefore be a subtype of (ClickhouseEventParams) -> Unit. Event names are not unique across
 * subclasses. prep_profile_action_clicked, prep_gallery_shown and prep_go_to_reviews_clicked each
 * belong to two classes with different field sets, so the name alone does not tell which fields
 * were filled.
 */
sealed class ClickhouseEvent(
    val eventName: String,
    val params: (ClickhouseEventParams) -> Unit
) {
    /**
     * Both arguments go to the params object in declaration order: searchStartingPoint, then
     * isColdStart.
     */
    class PageServiceSearchShownEvent(searchStartingPoint: String, isColdStart: Boolean) : ClickhouseEvent(
        "page_service_search_shown",
        PageServiceSearchShownEventParams(searchStartingPoint, isColdStart)
    )

    /**
     * This event and the three after it, through ServiceSearchClearedEvent, begin with the same
     * five fields in the same positional order: searchStartingPoint, isColdStart, searchString,
     * suggestsCount, totalServicesCount. ServiceSearchSuggestSelectedEvent starts with the same
     * five. Each subclass constructs its own params class, so adding a field to one of them does
     * not add it to the others.
     */
    class ServiceSearchSuggestsShown(
        searchStartingPoint: String,
        isColdStart: Boolean,
        searchString: String,
        suggestsCount: Int,
        totalServicesCount: Int
    ) : ClickhouseEvent(
        "service_search_suggests_shown",
        ServiceSearchSuggestsShownParams(
            searchStartingPoint,
            isColdStart,
            searchString,
            suggestsCount,
            totalServicesCount
        )
    )

    /**
     * Extends the shared search fields with the chosen suggestion's type, position and value,
     * appended after totalServicesCount. selectedSuggestPosition is forwarded unchanged, so
     * whether positions count from 0 or 1 is decided by the caller.
     */
    class ServiceSearchSuggestSelectedEvent(
        searchStartingPoint: String,
        isColdStart: Boolean,
        searchString: String,
        suggestsCount: Int,
        totalServicesCount: Int,
        selectedSuggestType: String,
        selectedSuggestPosition: Int,
        selectedSuggestValue: String
    ) : ClickhouseEvent(
        "service_search_suggest_selected",
        ServiceSearchSuggestSelectedEventParams(
            searchStartingPoint,
            isColdStart,
            searchString,
            suggestsCount,
            totalServicesCount,
            selectedSuggestType,
            selectedSuggestPosition,
            selectedSuggestValue
        )
    )

    /**
     * The reported name is the literal string passed here, not the class name. Renaming the class
     * leaves what every instance reports unchanged, while editing the string changes the event
     * name itself.
     */
    class ServiceSearchShowShiteSelectedEvent(
        searchStartingPoint: String,
        isColdStart: Boolean,
        searchString: String,
        suggestsCount: Int,
        totalServicesCount: Int
    ) : ClickhouseEvent(
        "service_search_showwhite_selected",
        ServiceSearchShowShiteSelectedEventParams(
            searchStartingPoint,
            isColdStart,
            searchString,
            suggestsCount,
            totalServicesCount
        )
    )

    /**
     * Carries the same five search fields as the suggestion events. suggestsCount and
     * totalServicesCount are whatever the caller counted when the action was taken.
     */
    class FindButtonClickedEvent(
        searchStartingPoint: String,
        isColdStart: Boolean,
        searchString: String,
        suggestsCount: Int,
        totalServicesCount: Int
    ) : ClickhouseEvent(
        "find_button_clicked",
        FindButtonClickedEventParams(
            searchStartingPoint,
            isColdStart,
            searchString,
            suggestsCount,
            totalServicesCount
        )
    )

    /**
     * Nothing here reads or resets the search, so searchString holds whatever value the caller
     * supplies at the time of clearing.
     */
    class ServiceSearchClearedEvent(
        searchStartingPoint: String,
        isColdStart: Boolean,
        searchString: String,
        suggestsCount: Int,
        totalServicesCount: Int
    ) : ClickhouseEvent(
        "service_search_cleared",
        ServiceSearchClearedEventParams(
            searchStartingPoint,
            isColdStart,
            searchString,
            suggestsCount,
            totalServicesCount
        )
    )

    /**
     * The double-order popup events each record searchStartingPoint. Only the add-to-cart variant
     * also carries a listing id.
     */
    class DoubleOrderPopupShownEvent(searchStartingPoint: String) : ClickhouseEvent(
        "double_order_popup_shown",
        DoubleOrderPopupShownEventParams(searchStartingPoint)
    )

    /**
     * The constructor takes listingId first, but the params object receives searchStartingPoint
     * first. For example, DoubleOrderPopupAddPrepToCartClickedEvent("L1", "main") builds its
     * params with ("main", "L1"). Both are Strings, so reordering either list still compiles and
     * exchanges the two values without any error.
     */
    class DoubleOrderPopupAddPrepToCartClickedEvent(listingId: String, searchStartingPoint: String) : ClickhouseEvent(
        "double_order_add_prep_to_cart_clicked",
        DoubleOrderPopupAddPrepToCartClickedEventParams(searchStartingPoint, listingId)
    )

    /**
     * Like the shown event, only searchStartingPoint is recorded. Which popup choice was made is
     * carried by the event name alone.
     */
    class DoubleOrderPopupNewOrderClickedEvent(searchStartingPoint: String) : ClickhouseEvent(
        "double_order_popup_new_order_clicked",
        DoubleOrderPopupNewOrderClickedEventParams(searchStartingPoint)
    )

    /**
     * The three popup outcomes, add to cart, new order and switch to the active order, are told
     * apart only by their event-name strings.
     */
    class DoubleOrderPopupSwitchToActiveOrderClickedEvent(searchStartingPoint: String) : ClickhouseEvent(
        "double_order_popup_switch_to_active_order_clicked",
        DoubleOrderPopupSwitchToActiveOrderClickedEventParams(searchStartingPoint)
    )

    /**
     * Turning visibility on and turning it off are separate classes with identical fields, orderId
     * and fromSection. The direction of the toggle is encoded only in the event name.
     */
    class OrderVisibleInBoEnableClicked(
        orderId: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "order_visible_in_bo_turned_on",
        OrderVisibleInBoEnableClickedParams(orderId, fromSection)
    )

    class OrderVisibleInBoDisabledClicked(
        orderId: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "order_visible_in_bo_turned_off",
        OrderVisibleInBoDisabledClickedParams(orderId, fromSection)
    )

    /**
     * The wizard events all lead with the questionAnswers map. This one adds screenName and
     * serviceCategoryId, the set/unset pair adds questionName and serviceCategoryId, and the skip
     * and location events up to the location success carry the map alone.
     */
    class WizardInputBegunEvent(
        questionAnswers: Map<String, Any>,
        screenName: String,
        serviceCategoryId: String
    ) : ClickhouseEvent(
        "wizard_input_begun",
        WizardInputBegunEventParams(questionAnswers, screenName, serviceCategoryId)
    )

    /**
     * Set and unset take identical arguments in identical order, so the event name is all that
     * separates them.
     */
    class WizardAnswerSetEvent(
        questionAnswers: Map<String, Any>,
        questionName: String,
        serviceCategoryId: String
    ) : ClickhouseEvent(
        "wizard_answer_set",
        WizardAnswerSetEventParams(questionAnswers, questionName, serviceCategoryId)
    )

    class WizardAnswerUnsetEvent(
        questionAnswers: Map<String, Any>,
        questionName: String,
        serviceCategoryId: String
    ) : ClickhouseEvent(
        "wizard_answer_unset",
        WizardAnswerUnsetEventParams(questionAnswers, questionName, serviceCategoryId)
    )

    /**
     * A failed skip records only the answers map, with no question name. The question involved is
     * therefore sent only if it can be read from the map's contents.
     */
    class WizardTryToSkipFailedEvent(
        questionAnswers: Map<String, Any>
    ) : ClickhouseEvent(
        "wizard_try_to_skip_failed",
        WizardTryToSkipFailedEventParams(questionAnswers)
    )

    /**
     * The four location events, clicked, permission requested, permission success and location
     * success, are independent classes. Nothing in them enforces that order; each is constructed
     * on its own.
     */
    class WizardUseMyLocationClicked(
        questionAnswers: Map<String, Any>
    ) : ClickhouseEvent(
        "wizard_use_my_location_clicked",
        WizardUseMyLocationClickedParams(questionAnswers)
    )

    class WizardLocationPermissionRequested(
        questionAnswers: Map<String, Any>
    ) : ClickhouseEvent(
        "wizard_location_permission_requested",
        WizardLocationPermissionRequestedParams(questionAnswers)
    )

    class WizardLocationPermissionSuccess(
        questionAnswers: Map<String, Any>
    ) : ClickhouseEvent(
        "wizard_location_permission_success",
        WizardLocationPermissionSuccessParams(questionAnswers)
    )

    /**
     * Only the final success carries results, locationAnswer and selectedLocation as strings,
     * after the answers map.
     */
    class WizardUseMyLocationSuccess(
        questionAnswers: Map<String, Any>,
        locationAnswer: String,
        selectedLocation: String
    ) : ClickhouseEvent(
        "wizard_use_my_location_success",
        WizardUseMyLocationSuccessParams(questionAnswers, locationAnswer, selectedLocation)
    )

    /**
     * The popup and its confirmation carry an abTestValue map in place of wizard answers, passed
     * to the params unchanged.
     */
    class UkDeleteAnswersPopupShownEvent(
        abTestValue: Map<String, Any>
    ) : ClickhouseEvent(
        "uk_delete_answers_popup_shown",
        UkDeleteAnswersPopupShownEventParams(abTestValue)
    )

    class UkDeleteAnswersConfirmEvent(
        abTestValue: Map<String, Any>
    ) : ClickhouseEvent(
        "uk_delete_answers_confirmed",
        UkDeleteAnswersConfirmEventParams(abTestValue)
    )

    /**
     * All nine arguments pass in declaration order. feature is a list of strings here, unlike the
     * single feature String taken by the action-clicked events.
     */
    class PagePrepShownEvent(
        searchStartingPoint: String,
        listingId: String,
        balance: Int,
        feature: List<String>,
        isAvatarLoaded: Boolean,
        cellSiteArea: String,
        cellSiteGroup: String,
        cellSiteItem: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "page_prep_shown",
        PagePrepShownEventParams(
            searchStartingPoint,
            listingId,
            balance,
            feature,
            isAvatarLoaded,
            cellSiteArea,
            cellSiteGroup,
            cellSiteItem,
            fromSection
        )
    )

    /**
     * The params order is cellSiteArea, prepId, cellSiteItem, cellSiteGroup, isAllRetrieved,
     * offset, which is not the constructor's order. For example, PrepReviewsSeenEvent("item",
     * "area", "group", 7, true, null) passes ("area", 7, "item", "group", true, null). The three
     * cell-site values are all Strings, so a slip in this mapping still compiles. offset may be
     * null and is forwarded as null.
     */
    class PrepReviewsSeenEvent(
        cellSiteItem: String,
        cellSiteArea: String,
        cellSiteGroup: String,
        prepId: Int,
        isAllRetrieved: Boolean,
        offset: Int?
    ) : ClickhouseEvent(
        "prep_reviews_seen",
        PrepReviewsSeenEventParams(
            cellSiteArea,
            prepId,
            cellSiteItem,
            cellSiteGroup,
            isAllRetrieved,
            offset
        )
    )

    /**
     * The params order is cellSiteArea, prepId, cellSiteItem, sort, cellSiteGroup, isAllRetrieved,
     * filter, offset. sort and the three cell-site values are all Strings, so any change here must
     * keep the mapping by position in mind.
     */
    class PrepReviewsSortingChosenEvent(
        cellSiteItem: String,
        cellSiteArea: String,
        cellSiteGroup: String,
        prepId: Int,
        isAllRetrieved: Boolean,
        filter: List<String>,
        sort: String,
        offset: Int?
    ) : ClickhouseEvent(
        "prep_reviews_sorting_chosen",
        PrepReviewsSortingChosenEventParams(
            cellSiteArea,
            prepId,
            cellSiteItem,
            sort,
            cellSiteGroup,
            isAllRetrieved,
            filter,
            offset
        )
    )

    /**
     * This order differs again: cellSiteArea, cellSiteGroup, prepId, isAllRetrieved, cellSiteItem,
     * sort, itemsCount, filter, offset. A null offset reaches the params object as null rather
     * than 0.
     */
    class PrepReviewsMoreLoadedEvent(
        cellSiteItem: String,
        cellSiteArea: String,
        cellSiteGroup: String,
        isAllRetrieved: Boolean,
        sort: String,
        prepId: Int,
        itemsCount: Int,
        filter: List<String>,
        offset: Int?
    ) : ClickhouseEvent(
        "prep_reviews_more_loaded",
        PrepReviewsMoreLoadedEventParams(
            cellSiteArea,
            cellSiteGroup,
            prepId,
            isAllRetrieved,
            cellSiteItem,
            sort,
            itemsCount,
            filter,
            offset
        )
    )

    /**
     * Shares its event name with ListingPrepProfileActionClickedEvent. This variant has no prepId,
     * parentalControlType, neighborLine or neighborOrder, so what is filled under that name
     * depends on which class built the event.
     */
    class PrepProfileActionClickedEvent(
        searchStartingPoint: String,
        listingId: String,
        feature: String,
        qualityReference: String,
        bannerId: String,
        price: String,
        balance: Int,
        featureVisible: List<String>,
        priceNegotiable: Boolean,
        fromSection: FromSection,
        addTab: Boolean
    ) : ClickhouseEvent(
        "prep_profile_action_clicked",
        PrepProfileActionClickedEventParams(
            searchStartingPoint,
            listingId,
            feature,
            qualityReference,
            bannerId,
            price,
            balance,
            featureVisible,
            priceNegotiable,
            fromSection,
            addTab
        )
    )

    /**
     * prepId follows qualityReference in the constructor but is passed right after feature, ahead
     * of qualityReference. prepId and parentalControlType may be null, while neighborLine and
     * neighborOrder are plain Ints.
     */
    class ListingPrepProfileActionClickedEvent(
        searchStartingPoint: String,
        listingId: String,
        feature: String,
        qualityReference: String,
        prepId: Int?,
        bannerId: String,
        price: String,
        balance: Int,
        featureVisible: List<String>,
        priceNegotiable: Boolean,
        fromSection: FromSection,
        parentalControlType: String?,
        neighborLine: Int,
        neighborOrder: Int,
        addTab: Boolean
    ) : ClickhouseEvent(
        "prep_profile_action_clicked",
        ListingPrepProfileActionClickedEventParams(
            searchStartingPoint,
            listingId,
            feature,
            prepId,
            qualityReference,
            bannerId,
            price,
            balance,
            featureVisible,
            priceNegotiable,
            fromSection,
            parentalControlType,
            neighborLine,
            neighborOrder,
            addTab
        )
    )

    /**
     * Shares prep_gallery_shown with PrepGalleryShownEvent. This variant carries voteCount,
     * feature, albumPhotoCount and a non-null parentalControlType, where the other carries balance
     * and price2.
     */
    class ListingPrepGalleryShownEvent(
        searchStartingPoint: String,
        prepId: Int?,
        listingId: String,
        qualityReference: String,
        bannerId: String,
        voteCount: Int,
        price: String,
        feature: String,
        albumPhotoCount: Int,
        choiceGuarantee: Boolean,
        featureVisible: List<String>,
        parentalControlType: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "prep_gallery_shown",
        ListingPrepGalleryShownEventParams(
            searchStartingPoint,
            prepId,
            listingId,
            qualityReference,
            bannerId,
            voteCount,
            price,
            feature,
            albumPhotoCount,
            choiceGuarantee,
            featureVisible,
            parentalControlType,
            fromSection
        )
    )

    /**
     * All eleven arguments pass in declaration order. price and price2 are separate Strings, so
     * their positions must stay paired with the params class.
     */
    class PrepGalleryShownEvent(
        searchStartingPoint: String,
        prepId: Int?,
        listingId: String,
        qualityReference: String,
        bannerId: String,
        price: String,
        balance: Int,
        choiceGuarantee: Boolean,
        featureVisible: List<String>,
        price2: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "prep_gallery_shown",
        PrepGalleryShownEventParams(
            searchStartingPoint,
            prepId,
            listingId,
            qualityReference,
            bannerId,
            price,
            balance,
            choiceGuarantee,
            featureVisible,
            price2,
            fromSection
        )
    )

    /**
     * price2, prepServiceId and parentalControlType default to null, and fromSection follows them
     * with no default. A call that leaves out any defaulted argument must therefore name
     * fromSection, as in PrepFullPricesClickedEvent(..., featureVisible = list, fromSection = s).
     * In the params call, bannerId, searchStartingPoint and fromSection move to the front.
     * featureVisible is List<*>, so a list of any element type is accepted.
     */
    class PrepFullPricesClickedEvent(
        searchStartingPoint: String,
        prepId: Int?,
        listingId: String,
        qualityReference: String,
        bannerId: String,
        price: String,
        balance: Int,
        choiceGuarantee: Boolean,
        featureVisible: List<*>,
        price2: String? = null,
        prepServiceId: Int? = null,
        parentalControlType: Int? = null,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "prep_full_prices_clicked",
        PrepFullPricesClickedEventParams(
            bannerId,
            searchStartingPoint,
            fromSection,
            listingId,
            prepId,
            qualityReference,
            price,
            balance,
            choiceGuarantee,
            featureVisible,
            price2,
            prepServiceId,
            // parentalControlType is not passed on
            null
        )
    )

    /**
     * Shares prep_go_to_reviews_clicked with PrepGoToReviewsClickedEvent. Here price moves to the
     * front of the params call, followed by searchStartingPoint and fromSection. price and
     * searchStartingPoint are both Strings, so the compiler cannot catch an exchange between them.
     */
    class ListingPrepGoToReviewsClickedEvent(
        searchStartingPoint: String,
        prepId: Int?,
        listingId: String,
        qualityReference: String,
        bannerId: String,
        voteCount: Int,
        price: String,
        feature: String,
        albumPhotoCount: Int,
        choiceGuarantee: Boolean,
        featureVisible: List<String>,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "prep_go_to_reviews_clicked",
        ListingPrepGoToReviewsClickedEventParams(
            price,
            searchStartingPoint,
            fromSection,
            listingId,
            prepId,
            qualityReference,
            bannerId,
            voteCount,
            feature,
            albumPhotoCount,
            choiceGuarantee,
            featureVisible
        )
    )

    /**
     * The non-listing variant leads with bannerId instead of price, then searchStartingPoint and
     * fromSection. It carries balance where the listing variant carries voteCount, feature and
     * albumPhotoCount.
     */
    class PrepGoToReviewsClickedEvent(
        searchStartingPoint: String,
        prepId: Int?,
        listingId: String,
        qualityReference: String,
        bannerId: String,
        price: String,
        balance: Int,
        choiceGuarantee: Boolean,
        featureVisible: List<String>,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "prep_go_to_reviews_clicked",
        PrepGoToReviewsClickedEventParams(
            bannerId,
            searchStartingPoint,
            fromSection,
            listingId,
            prepId,
            qualityReference,
            price,
            balance,
            choiceGuarantee,
            featureVisible
        )
    )

    /**
     * orderId and searchStartingPoint are moved ahead of feature in the params call. categoryId
     * may be null, and numberOfPreps is forwarded as the caller counted it.
     */
    class PageListingShownEvent(
        feature: String,
        categoryId: Int?,
        orderId: String,
        searchStartingPoint: String,
        searchString: String,
        numberOfPreps: Int
    ) : ClickhouseEvent(
        "page_listing_shown",
        PageListingShownEventParams(
            orderId,
            searchStartingPoint,
            feature,
            categoryId,
            searchString,
            numberOfPreps
        )
    )

    /**
     * Card-seen and card-clicked take identical arguments in identical order and differ only in
     * event name. The same card data can therefore be reported under either name by reusing the
     * arguments. orderId and searchStartingPoint again lead the params call.
     */
    class ListingPrepCardSeenEvent(
        feature: String,
        categoryId: Int?,
        orderId: String,
        searchStartingPoint: String,
        searchString: String,
        prepId: Int,
        cellSiteArea: String,
        cellSiteItem: String,
        cellSiteLine: Int,
        parentalControlType: List<String>,
        price: Boolean,
        neighborLine: Int,
        neighborOrder: Boolean
    ) : ClickhouseEvent(
        "listing_prep_card_seen",
        ListingPrepCardSeenEventParams(
            orderId,
            searchStartingPoint,
            feature,
            categoryId,
            searchString,
            prepId,
            cellSiteArea,
            cellSiteItem,
            cellSiteLine,
            parentalControlType,
            price,
            neighborLine,
            neighborOrder
        )
    )

    /**
     * Takes the same six fields as PageListingShownEvent, in the same reordered sequence.
     * numberOfPreps is the count the caller supplies after the sort change.
     */
    class ListingSortingChangedEvent(
        feature: String,
        categoryId: Int?,
        orderId: String,
        searchStartingPoint: String,
        searchString: String,
        numberOfPreps: Int
    ) : ClickhouseEvent(
        "listing_sorting_changed",
        ListingSortingChangedEventParams(
            orderId,
            searchStartingPoint,
            feature,
            categoryId,
            searchString,
            numberOfPreps
        )
    )

    /**
     * Mirrors ListingPrepCardSeenEvent field for field. Only the event-name string differs.
     */
    class ListingPrepCardClickedEvent(
        feature: String,
        categoryId: Int?,
        orderId: String,
        searchStartingPoint: String,
        searchString: String,
        prepId: Int,
        cellSiteArea: String,
        cellSiteItem: String,
        cellSiteLine: Int,
        parentalControlType: List<String>,
        price: Boolean,
        neighborLine: Int,
        neighborOrder: Boolean
    ) : ClickhouseEvent(
        "listing_prep_card_clicked",
        ListingPrepCardClickedEventParams(
            orderId,
            searchStartingPoint,
            feature,
            categoryId,
            searchString,
            prepId,
            cellSiteArea,
            cellSiteItem,
            cellSiteLine,
            parentalControlType,
            price,
            neighborLine,
            neighborOrder
        )
    )

    /**
     * Both counts are nullable, so an unknown count is passed on as null rather than 0.
     */
    class PageOrderChatListShownEvent(
        orderId: String,
        numberOfChats: Int?,
        numberOfUnreadMessages: Int?
    )
        : ClickhouseEvent("page_order_chatlist_shown", PageOrderChatListShownEventParams(
            orderId,
            numberOfChats,
            numberOfUnreadMessages
        ))

    /**
     * prepId is an Int? here, while the chat action events below take prepId as a String. Callers
     * need to supply each event in the form it declares.
     */
    class PagePrepChatShownEvent(
        entryPoint: String,
        orderId: String,
        prepId: Int?
    ) : ClickhouseEvent(
        "page_prep_chat_shown",
        PagePrepChatShownEventParams(
            entryPoint,
            orderId,
            prepId
        )
    )

    /**
     * orderId, prepId and action are all Strings passed in declaration order, so the compiler
     * cannot catch swapped arguments at call sites.
     */
    class PrepChatActionClickedEvent(
        orderId: String,
        prepId: String,
        action: String
    ) : ClickhouseEvent(
        "prep_chat_action_clicked",
        PrepChatActionClickedEventParams(
            orderId,
            prepId,
            action
        )
    )

    /**
     * The params type is referenced by name without being constructed, which Kotlin allows only
     * for an object or a companion object. Every instance of this event therefore shares one
     * params value.
     */
    class ChatWithPrepCallPopupShownEvent() : ClickhouseEvent(
        "chat_with_prep_call_popup_shown",
        ChatWithPrepCallPopupShownEventParams
    )

    /**
     * Records the sender, the message type and the chosen action as plain strings after the order
     * and prep ids.
     */
    class ChatWithPrepMessageActionClickedEvent(
        orderId: String,
        prepId: String,
        messageSender: String,
        messageType: String,
        action: String
    ) : ClickhouseEvent(
        "chat_with_prep_message_action_clicked",
        ChatWithPrepMessageActionClickedEventParams(
            orderId,
            prepId,
            messageSender,
            messageType,
            action
        )
    )

    /**
     * Takes orderId then prepId and passes them in that order. The add-to-contacts event below
     * does the same.
     */
    class ChatWithPrepCallFromPopupEvent(orderId: String, prepId: String) : ClickhouseEvent(
        "chat_with_prep_call_from_popup",
        ChatWithPrepCallFromPopupEventParams(orderId, prepId)
    )

    class ChatWithPrepAddToContactsEvent(orderId: String, prepId: String) : ClickhouseEvent(
        "chat_with_prep_add_to_contacts_clicked",
        ChatWithPrepAddToContactsEventParams(orderId, prepId)
    )

    /**
     * The admin chat events carry orderId but no prep id.
     */
    class PageAdminChatShownEvent(
        orderId: String
    ) : ClickhouseEvent(
        "page_admin_chat_shown",
        PageAdminChatShownEventParams(orderId)
    )

    /**
     * location appears only on the admin message event. The prep chat message event has prepId in
     * its place.
     */
    class AdminChatMessageActionClickedEvent(
        orderId: String,
        messageSender: String,
        messageType: String,
        location: String,
        action: String
    ) : ClickhouseEvent(
        "admin_chat_message_action_clicked",
        AdminChatMessageActionClickedEventParams(
            orderId,
            messageSender,
            messageType,
            location,
            action
        )
    )

    /**
     * Two strings, orderId then action, forwarded in order.
     */
    class AdminChatActionClickedEvent(orderId: String, action: String) : ClickhouseEvent(
        "admin_chat_action_clicked",
        AdminChatActionClickedEventParams(orderId, action)
    )

    /**
     * The menu shown and menu action events share orderId and prepId; the action event appends the
     * chosen action.
     */
    class ChatWithPrepMenuShownEvent(
        orderId: String,
        prepId: String
    ) : ClickhouseEvent(
        "chat_with_prep_menu_shown",
        ChatWithPrepMenuShownEventParams(orderId, prepId)
    )

    /**
     * action is a free-form String, so the values it takes are set entirely by callers.
     */
    class ChatWithPrepMenuActionClickedEvent(
        orderId: String,
        prepId: String,
        action: String
    ) : ClickhouseEvent(
        "chat_with_prep_menu_action_clicked",
        ChatWithPrepMenuActionClickedEventParams(orderId, prepId, action)
    )

    /**
     * Records only the order id when its details page is shown.
     */
    class PageOrderDetailsShownEvent(orderId: String) : ClickhouseEvent(
        "page_order_details_shown",
        PageOrderDetailsShownEventParams(orderId)
    )

    /**
     * fromSection records where the cancel was triggered, alongside orderId.
     */
    class OrderCancelClickedEvent(orderId: String, fromSection: FromSection) : ClickhouseEvent(
        "order_cancel_clicked",
        OrderCancelClickedEventParams(orderId, fromSection)
    )

    /**
     * The two login screens use object params values and carry no fields of their own.
     */
    class PageIntroLoginShownEvent() : ClickhouseEvent(
        "page_intro_login_shown",
        PageIntroLoginShownEventParams
    )

    /**
     * Shares no fields with the intro login screen. Only the event name separates the two entry
     * points.
     */
    class PageMyProfileLoginShownEvent() : ClickhouseEvent(
        "page_my_profile_login_shown",
        PageMyProfileLoginShownEventParams
    )


    /**
     * The login events from here on carry loginType and an LkSource. The success and failed events
     * add isSignIn, and the failed one also adds errorName.
     */
    class LoginAuthTypeChosenEvent(loginType: String, source: LkSource) : ClickhouseEvent(
        "login_auth_type_chosen",
        LoginAuthTypeChosenEventParams(loginType, source)
    )

    /**
     * isSignIn follows loginType and source in both lists.
     */
    class LoginAuthSocialSuccessEvent(loginType: String, source: LkSource, isSignIn: Boolean) : ClickhouseEvent(
        "login_auth_social_success",
        LoginAuthSocialSuccessEventParams(loginType, source, isSignIn)
    )

    /**
     * errorName is a non-null String, so callers must pass some name even when the failure carries
     * none.
     */
    class LoginAuthSocialFailedEvent(
        loginType: String,
        source: LkSource,
        isSignIn: Boolean,
        errorName: String
    ) : ClickhouseEvent(
        "login_auth_social_failed",
        LoginAuthSocialFailedEventParams(loginType, source, isSignIn, errorName)
    )

    /**
     * isPageFromAuthorization and isSignIn are forwarded unchanged after loginType and source.
     */
    class PageLkNameShownEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean,
        isSignIn: Boolean
    ) : ClickhouseEvent(
        "page_lk_name_shown",
        PageLkNameShownEventParams(loginType, source, isPageFromAuthorization, isSignIn)
    )

    /**
     * The phone page and the code events that follow share loginType, source and
     * isPageFromAuthorization in that order.
     */
    class PageLkPhoneShownEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean
    ) : ClickhouseEvent(
        "page_lk_phone_shown",
        PageLkPhoneShownEventParams(loginType, source, isPageFromAuthorization)
    )

    /**
     * Requested and request-failed use the same three fields. The failure appends errorName last.
     */
    class LkPhoneCodeRequestedEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean
    ) : ClickhouseEvent(
        "lk_phone_code_requested",
        LkPhoneCodeRequestedEventParams(loginType, source, isPageFromAuthorization)
    )

    class LkPhoneCodeRequestFailedEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean,
        errorName: String
    ) : ClickhouseEvent(
        "lk_phone_code_request_failed",
        LkPhoneCodeRequestFailedEventParams(loginType, source, isPageFromAuthorization, errorName)
    )

    /**
     * Same three fields as the phone request events, reported when the code page appears.
     */
    class PageLkPhoneCodeShown(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean
    ) : ClickhouseEvent(
        "page_lk_phone_code_shown",
        PageLkPhoneCodeShownParams(loginType, source, isPageFromAuthorization)
    )

    /**
     * repeatNumber is forwarded as an Int. Whether the first repeat is 0 or 1 is set by the
     * caller.
     */
    class LkPhoneCodeRepeatEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean,
        repeatNumber: Int
    ) : ClickhouseEvent(
        "lk_phone_code_repeat",
        LkPhoneCodeRepeatEventParams(loginType, source, isPageFromAuthorization, repeatNumber)
    )

    /**
     * Unlike the request failure, this failure carries no errorName.
     */
    class LkPhoneCodeFailedEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean
    ) : ClickhouseEvent(
        "lk_phone_code_failed",
        LkPhoneCodeFailedEventParams(loginType, source, isPageFromAuthorization)
    )

    /**
     * Auto-submit carries no fields and shares an object params value.
     */
    class LkPhoneCodeAutoSubmitEvent() : ClickhouseEvent(
        "lk_phone_code_autosubmit",
        LkPhoneCodeAutoSubmitEventParams
    )

    /**
     * Same three fields as the phone code events, reported once login succeeds.
     */
    class LoginSuccessEvent(
        loginType: String,
        source: LkSource,
        isPageFromAuthorization: Boolean
    ) : ClickhouseEvent(
        "login_success",
        LoginSuccessEventParams(loginType, source, isPageFromAuthorization)
    )

    /**
     * isEmailRequired is recorded when the page is shown. The submit event instead records whether
     * the email changed.
     */
    class PageLkEmailShownEvent(
        loginType: String,
        source: LkSource,
        isEmailRequired: Boolean
    ) : ClickhouseEvent(
        "page_lk_email_shown",
        PageLkEmailShownEventParams(loginType, source, isEmailRequired)
    )

    /**
     * The submit kind is typed as FromSection, the same type other events use for their origin,
     * and is passed fourth.
     */
    class LkEmailSubmitEvent(
        loginType: String,
        source: LkSource,
        isEmailChanged: Boolean,
        submitType: FromSection
    ) : ClickhouseEvent(
        "lk_email_submit",
        LkEmailSubmitEventParams(loginType, source, isEmailChanged, submitType)
    )

    /**
     * The photo page and photo submit events carry only loginType and source.
     */
    class PageLoginPhotoShownEvent(
        loginType: String,
        source: LkSource
    ) : ClickhouseEvent(
        "page_login_photo_shown",
        PageLoginPhotoShownEventParams(loginType, source)
    )

    class LoginPhotoSubmitEvent(
        loginType: String,
        source: LkSource
    ) : ClickhouseEvent(
        "login_photo_submit",
        LoginPhotoSubmitEventParams(loginType, source)
    )

    /**
     * The city-by-IP popup events carry cityName and fromSection. The selector and change events
     * carry fromSection alone.
     */
    class CityByIpPopupShown(
        cityName: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "city_ip_popup_shown",
        CityByIpPopupShownParams(cityName, fromSection)
    )

    class PopupCityByIpDeclined(
        cityName: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "city_ip_popup_city_declined",
        PopupCityByIpDeclinedParams(cityName, fromSection)
    )

    /**
     * With no city name, the selector event cannot say which city was current when it opened.
     */
    class CitySelectorShown(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "city_selector_shown",
        CitySelectorShownParams(fromSection)
    )

    class CityChanged(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "city_changed",
        CityChangedParams(fromSection)
    )

    /**
     * The event name seamless_order_shown differs from the class name OrderOpened. The literal
     * string is what every instance reports.
     */
    class OrderOpened(
        serviceCategoryType: String,
        serviceCategoryId: String,
        url: String
    ) : ClickhouseEvent(
        "seamless_order_shown",
        OrderOpenedParams(serviceCategoryType, serviceCategoryId, url)
    )

    class AppStart(
        isInstall: Boolean?,
        daysSinceInstall: Int?
    ) : ClickhouseEvent(
        "app_start",
        AppStartParams(null, daysSinceInstall)
    )

    /**
     * status and isFirstLaunch are forwarded as given.
     */
    class AppsflyerDataReceived(
        status: String,
        isFirstLaunch: Boolean
    ) : ClickhouseEvent(
        "appsflyer_data_received",
        AppsflyerDataReceivedParams(status, isFirstLaunch)
    )

    /**
     * All seven values are non-null Strings, so a missing campaign or media source must still be
     * passed as some string. They go to the params in declaration order.
     */
    class AppUrlOpened(
        status: String,
        deeplink: String,
        channel: String,
        campaign: String,
        url: String,
        mediaSource: String,
        appleSearchAds: String
    ) : ClickhouseEvent(
        "app_url_opened",
        AppUrlOpenedParams(status, deeplink, channel, campaign, url, mediaSource, appleSearchAds)
    )

    /**
     * type is a ShortcutType and shortcutId a String, passed in that order.
     */
    class AppShortcutOpened(
        type: ShortcutType,
        shortcutId: String
    ) : ClickhouseEvent(
        "app_shortcut_opened",
        AppShortcutOpenedParams(type, shortcutId)
    )

    /**
     * The onboarding and main screen views use object params values and carry no fields.
     */
    class PageOnboardingShown() : ClickhouseEvent(
        "page_onboarding_shown",
        PageOnboardingShownParams
    )

    class PageMainScreenShown() : ClickhouseEvent(
        "page_main_screen_shown",
        PageMainScreenShownParams
    )


    /**
     * totalOrdersCount and areOrdersLoaded are independent values, so a load can be reported as,
     * for example, 0 with false.
     */
    class MainScreenOrdersLoaded(
        totalOrdersCount: Int,
        areOrdersLoaded: Boolean
    ) : ClickhouseEvent(
        "main_screen_orders_loaded",
        MainScreenOrdersLoadedParams(totalOrdersCount, areOrdersLoaded)
    )

    /**
     * Seen, clicked and dismissed each carry only the NotificationType. The event name says what
     * happened to the notification.
     */
    class MainScreenNotificationSeen(
        type: NotificationType
    ) : ClickhouseEvent(
        "main_screen_notification_seen",
        MainScreenNotificationSeenParams(type)
    )

    class MainScreenNotificationClicked(
        type: NotificationType
    ) : ClickhouseEvent(
        "main_screen_notification_clicked",
        MainScreenNotificationClickedParams(type)
    )

    class MainScreenNotificationDismissed(
        type: NotificationType
    ) : ClickhouseEvent(
        "main_screen_notification_dismissed",
        MainScreenNotificationDismissedParams(type)
    )

    /**
     * Reads the instance member of its params type rather than referencing an object or
     * constructing a new value. MainScreenBottomGlobalSearchOpenClicked and OnboardingCompleted do
     * the same.
     */
    class NewOrderSelectServiceShown() : ClickhouseEvent(
        "new_order_select_service_shown",
        NewOrderSelectServiceShownParams.instance
    )

    /**
     * itemId and itemSource are passed as two separate lists. Pairing them by index relies on the
     * caller building both in the same order.
     */
    class MainScreenRecommendedItemsSeen(
        typeOfShowing: String,
        itemId: List<String>,
        itemSource: List<String>
    ) : ClickhouseEvent(
        "main_screen_recommended_items_seen",
        MainScreenRecommendedItemsSeenParams(typeOfShowing, itemId, itemSource)
    )

    /**
     * The recommended service and deeplink selections both carry one itemId String; the event name
     * tells the kinds apart.
     */
    class MainScreenRecommendedServiceSelected(
        itemId: String
    ) : ClickhouseEvent(
        "main_screen_recommended_service_selected",
        MainScreenRecommendedServiceSelectedParams(itemId)
    )

    class MainScreenRecommendedDeeplinkSelected(
        itemId: String
    ) : ClickhouseEvent(
        "main_screen_recommended_deeplink_selected",
        MainScreenRecommendedDeeplinkSelectedParams(itemId)
    )

    class MainScreenBottomGlobalSearchOpenClicked() : ClickhouseEvent(
        "main_screen_bottom_global_search_open_clicked",
        MainScreenBottomGlobalSearchOpenClickedParams.instance
    )

    /**
     * The give-contacts events each carry only fromSection. The step reached, whether shown,
     * terms, agreed, refused or success, lives in the event name.
     */
    class GiveContactsViewShown(fromSection: FromSection) : ClickhouseEvent(
        "give_contacts_view_shown",
        GiveContactsViewShownParams(fromSection)
    )

    class GiveContactsTermsOpened(fromSection: FromSection) : ClickhouseEvent(
        "give_contacts_terms_opened",
        GiveContactsTermsOpenedParams(fromSection)
    )

    class GiveContactsPreliminaryAgreed(fromSection: FromSection) : ClickhouseEvent(
        "give_contacts_preliminary_agreed",
        GiveContactsPreliminaryAgreedParams(fromSection)
    )

    class GiveContactsRefused(fromSection: FromSection) : ClickhouseEvent(
        "give_contacts_refused",
        GiveContactsRefusedParams(fromSection)
    )

    class GiveContactsSuccess(fromSection: FromSection) : ClickhouseEvent(
        "give_contacts_success",
        GiveContactsSuccessParams(fromSection)
    )

    class OnboardingCompleted() : ClickhouseEvent(
        "onboarding_completed",
        OnboardingCompletedParams.instance
    )

    /**
     * isLogin is forwarded as the caller observed it when the menu opened.
     */
    class SideMenuOpened(
        isLogin: Boolean
    ) : ClickhouseEvent(
        "side_menu_opened",
        SideMenuOpenedParams(isLogin)
    )

    /**
     * contactType is a free-form String passed before fromSection.
     */
    class ContactDevelopers(
        contactType: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "app_contact_developers",
        ContactDevelopersParams(contactType, fromSection)
    )

    /**
     * The reported name is app_redirect_to_backoffice. isLogin and fromSection are forwarded in
     * order.
     */
    class RedirectToBO(
        isLogin: Boolean,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "app_redirect_to_backoffice",
        RedirectToBOParams(isLogin, fromSection)
    )

    /**
     * The push permission events each take only fromSection. Requested, agreed and system-allowed
     * are distinct names with identical fields.
     */
    class PushPermissionRequested(fromSection: FromSection) : ClickhouseEvent(
        "push_permission_requested",
        PushPermissionRequestedParams(fromSection)
    )

    class PushPermissionAgreeAllow(fromSection: FromSection) : ClickhouseEvent(
        "push_permission_agreed_to_allow",
        PushPermissionAgreeAllowParams(fromSection)
    )

    class PushPermissionSystemAllowedAfterRequesting(fromSection: FromSection) : ClickhouseEvent(
        "push_permission_system_allowed_after_requesting",
        PushPermissionSystemAllowedAfterRequestingParams(fromSection)
    )

    /**
     * Opened and delivered take status, type and deeplink, all Strings in the same order.
     */
    class PushOpened(
        status: String,
        type: String,
        deeplink: String
    ) : ClickhouseEvent(
        "app_push_opened",
        PushOpenedParams(status, type, deeplink)
    )

    class PushDelivered(
        status: String,
        type: String,
        deeplink: String
    ) : ClickhouseEvent(
        "app_push_delivered",
        PushDeliveredParams(status, type, deeplink)
    )

    /**
     * The deep link events carry the deeplink string. The short-link success adds redirectTo, and
     * the token-login start adds status before it.
     */
    class DeepLinkTriggered(
        deeplink: String
    ) : ClickhouseEvent(
        "app_deeplink_triggered",
        DeepLinkTriggeredParams(deeplink)
    )

    class ShortLinkProcessingStarted(
        deeplink: String
    ) : ClickhouseEvent(
        "app_shortened_link_processing_started",
        ShortLinkProcessingStartedParams(deeplink)
    )

    /**
     * deeplink comes first and redirectTo second; both are Strings, so argument order at call
     * sites matters.
     */
    class ShortLinkProcessingSuccess(
        deeplink: String,
        redirectTo: String
    ) : ClickhouseEvent(
        "app_shortened_link_processing_success",
        ShortLinkProcessingSuccessParams(deeplink, redirectTo)
    )

    class DeeplinkLoginWithTokenStarted(
        status: String,
        deeplink: String
    ) : ClickhouseEvent(
        "app_deeplink_login_with_token_started",
        DeeplinkLoginWithTokenStartedParams(status, deeplink)
    )

    class DeeplinkLoginWithTokenSuccess(
        deeplink: String,
        token: String
    ) : ClickhouseEvent(
        "app_deeplink_login_with_token_success",
        DeeplinkLoginWithTokenSuccessParams(deeplink, token)
    )

    class PageNotificationCenterShown() : ClickhouseEvent(
        "page_notification_center_shown",
        PageNotificationCenterShownParams
    )

    /**
     * type, group and id are all Strings, forwarded in declaration order.
     */
    class NotificationCenterItemClicked(
        type: String,
        group: String,
        id: String
    ) : ClickhouseEvent(
        "notification_center_notification_clicked",
        NotificationCenterItemClickedParams(type, group, id)
    )

    /**
     * errorName may be null, while type and view are required typed values.
     */
    class ConnectionFailed(
        type: ErrorType,
        errorName: String?,
        view: ErrorView
    ) : ClickhouseEvent(
        "app_connection_failed_error_shown",
        ConnectionFailedParams(type, errorName, view)
    )

    class PageMyOrdersShownEvent() : ClickhouseEvent(
        "page_my_orders_shown",
        PageMyOrdersShownEventParams
    )

    /**
     * orderIndex is the order's position as the caller counts it, alongside orderId and
     * fromSection.
     */
    class OrderOpenClickedEvent(
        orderId: String,
        orderIndex: Int,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "order_open_clicked",
        OrderOpenClickedEventParams(orderId, orderIndex, fromSection)
    )

    /**
     * Only the origin of the create action is recorded.
     */
    class CreateOrderClickedEvent(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "create_order_clicked",
        CreateOrderClickedEventParams(fromSection)
    )

    /**
     * All eight values keep declaration order. serviceId is nullable, while prepId is not.
     */
    class PrepReviewsServiceTagChosenEvent(
        cellSiteArea: String,
        cellSiteGroup: String,
        prepId: Int,
        feature: List<String>,
        isServiceParamReset: Boolean,
        cellSiteItem: String,
        tax: String,
        serviceId: Int?
    ) : ClickhouseEvent(
        "prep_reviews_service_tag_chosen",
        PrepReviewsServiceTagChosenEventParams(
            cellSiteArea,
            cellSiteGroup,
            prepId,
            feature,
            isServiceParamReset,
            cellSiteItem,
            tax,
            serviceId
        )
    )

    /**
     * The can't-login button and popup events carry no fields and share object params values.
     */
    class CannotLoginButtonClickedEvent() : ClickhouseEvent(
        "cant_login_button_clicked",
        CannotLoginButtonClickedEventParams
    )

    class CannotLoginPopupShownEvent() : ClickhouseEvent(
        "cant_login_popup_shown",
        CannotLoginPopupShownEventParams
    )

    /**
     * The preset block and screen events carry screenId only. The question, order, created and
     * failed events add fromSection and isTreesity.
     */
    class PresetBlockShown(
        screenId: String
    ) : ClickhouseEvent(
        "preset_block_shown",
        PresetBlockShownParams(screenId)
    )

    class PresetBlockClicked(
        screenId: String
    ) : ClickhouseEvent(
        "preset_block_clicked",
        PresetBlockClickedParams(screenId)
    )

    class PresetQuestionClicked(
        screenId: String,
        fromSection: FromSection,
        isTreesity: Boolean
    ) : ClickhouseEvent(
        "preset_question_clicked",
        PresetQuestionClickedParams(screenId,fromSection,isTreesity)
    )

    class PresetOrderClicked(
        orderId: String,
        fromSection: FromSection,
        isTreesity: Boolean
    ) : ClickhouseEvent(
        "preset_order_clicked",
        PresetOrderClickedParams(orderId,fromSection,isTreesity)
    )

    /**
     * serviceOId sits between orderId and fromSection in both lists.
     */
    class PresetOrderCreated(
        orderId: String,
        serviceOId: String,
        fromSection: FromSection,
        isTreesity: Boolean
    ) : ClickhouseEvent(
        "preset_order_created",
        PresetOrderCreatedParams(orderId,serviceOId,fromSection,isTreesity)
    )

    /**
     * Failure carries the same three fields as the clicked event and no error detail.
     */
    class PresetOrderFailed(
        orderId: String,
        fromSection: FromSection,
        isTreesity: Boolean
    ) : ClickhouseEvent(
        "preset_order_failed",
        PresetOrderFailedParams(orderId,fromSection,isTreesity)
    )

    class PresetScreenClosed(
        screenId: String
    ) : ClickhouseEvent(
        "preset_screen_closed",
        PresetScreenClosedParams(screenId)
    )

    /**
     * The parameter named FromSection has the same name as its type. Inside the argument list the
     * name resolves to the parameter value, so the value is what is passed.
     */
    class CrossSellBlockShown(
        codesList: List<String>,
        FromSection: FromSection
    ) : ClickhouseEvent(
        "cross_sell_block_shown",
        CrossSellBlockShownParams(codesList,FromSection)
    )

    /**
     * place is a ClickedPlace, followed by orderId and the FromSection-named parameter.
     */
    class CrossSellBlockClicked(
        place: ClickedPlace,
        orderId: String,
        FromSection: FromSection
    ) : ClickhouseEvent(
        "cross_sell_block_clicked",
        CrossSellBlockClickedParams(place,orderId,FromSection)
    )

    /**
     * The summary page and publish click each carry only orderId.
     */
    class PageOrderSummaryShown(
        orderId: String
    ) : ClickhouseEvent(
        "page_order_summary_shown",
        PageOrderSummaryShownParams(orderId)
    )

    class OrderSummaryPublishClicked(
        orderId: String
    ) : ClickhouseEvent(
        "order_summary_publish_clicked",
        OrderSummaryPublishClickedParams(orderId)
    )

    /**
     * The micro-profile card events pair orderId with fromSection.
     */
    class ClientMicroProfileCardSeen(
        orderId:String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "client_microprofile_card_seen",
        ClientMicroProfileCardSeenParams(orderId,fromSection)
    )

    class RepeatOrderBarShown(
        orderId: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "repeat_order_bar_shown",
        RepeatOrderBarShownParams(orderId,fromSection)
    )

    /**
     * ordederId is forwarded as the first argument, the same slot that orderId fills in
     * RepeatOrderBarShown.
     */
    class RepeatOrderBarClicked(
        ordederId: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "repeat_order_bar_clicked",
        RepeatOrderBarClickedParams(ordederId,fromSection)
    )

    /**
     * The answer is passed as a typed ServiceFeedbackAnswer value, not a string.
     */
    class ServiceFeedbackAnswerClicked(
        answer: ServiceFeedbackAnswer
    ) : ClickhouseEvent(
        "service_feedback_answer_clicked",
        ServiceFeedbackAnswerClickedParams(answer)
    )

    class ClientMicroProfileMistakeClicked(
        orderId: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "client_microprofile_mistake_clicked",
        ClientMicroProfileMistakeClickedParams(orderId,fromSection)
    )

    /**
     * The trailing comma after messageId is allowed by Kotlin and changes nothing. The four
     * strings go to the params in order.
     */
    class AppPushActionsReceived(
        action: String,
        qualityReference: String,
        deeplink: String,
        messageId: String,
    ) : ClickhouseEvent(
        "app_push_actions_received",
        AppPushActionsReceivedParams(action, qualityReference, deeplink, messageId)
    )

    /**
     * The mark-as-read, reply-sent and click-fail events each carry only the action string.
     */
    class AppPushMarkAsReadClicked(
        action: String
    ) : ClickhouseEvent(
        "app_push_mark_as_read_clicked",
        AppPushMarkAsReadClickedParams(action)
    )

    class AppPushReplySent(
        action: String
    ) : ClickhouseEvent(
        "app_push_reply_sent",
        AppPushReplySentParams(action)
    )

    class AppPushActionsClickFail(
        action: String
    ) : ClickhouseEvent(
        "app_push_actions_click_fail",
        AppPushActionsClickFailParams(action)
    )

    /**
     * Passing the superclass arguments by name, as here and in the next few classes, gives the
     * same result as the positional form used elsewhere.
     */
    class OtherCountryWarningPopupShown(): ClickhouseEvent(
        eventName = "other_country_warning_popup_shown",
        params = OtherCountryWarningPopupShownParams
    )

    /**
     * Declared without parentheses, the class still gets an implicit no-argument constructor, so
     * it is built the same way as classes declared with ().
     */
    class RateTheAppShown: ClickhouseEvent(
        eventName = "rate_app_popup_shown",
        params = RateTheAppShownParams
    )

    class InitRemoteConfigSuccess: ClickhouseEvent(
        eventName = "init_remote_config_success",
        params = InitRemoteConfigSuccessParams
    )

    /**
     * errorMessage is a non-null String here, while several later error events accept null.
     */
    class InitRemoteConfigFailed(
        errorMessage: String
    ): ClickhouseEvent(
        eventName = "init_remote_config_failed",
        params = InitRemoteConfigFailedParams(errorMessage)
    )

    class AppMovedToBackground(): ClickhouseEvent(
        eventName = "app_moved_to_background",
        params = AppMovedToBackgroundParams
    )

    /**
     * The repeat-order cancel and publish events carry only orderId.
     */
    class RepeatOrderCancelClicked(
        orderId: String
    ) : ClickhouseEvent(
        "repeat_order_cancel_clicked",
        RepeatOrderCancelClickedParams(orderId)
    )

    class RepeatOrderPublishClicked(
        orderId: String,
    ) : ClickhouseEvent(
        "repeat_order_publish_clicked",
        RepeatOrderPublishClickedParams(orderId)
    )

    /**
     * orderId and fromSection are forwarded in declaration order.
     */
    class OrderSupportClickedEvent(orderId: String,
                                   fromSection: FromSection) : ClickhouseEvent(
        "order_support_clicked",
        OrderSupportClickedEventParams(orderId, fromSection)
    )

    class OrderMenuShownEvent(orderId: String) : ClickhouseEvent(
        "order_menu_shown",
        OrderMenuShownEventParams(orderId)
    )

    /**
     * The paywall shown and skipped events pair orderId with isTreesity.
     */
    class PresetPaywallShownEvent(
        orderId: String,
        isTreesity: Boolean
    ) : ClickhouseEvent(
        "preset_paywall_shown",
        PresetPaywallShownEventParams(orderId, isTreesity)
    )

    class PresetPaywallSkippedEvent(
        orderId: String,
        isTreesity: Boolean
    ) : ClickhouseEvent(
        "preset_paywall_skipped",
        PresetPaywallSkippedEventParams(orderId, isTreesity)
    )

    /**
     * PresetInfoClickedEvent takes fromSection before isTreesity, while PresetInfoClosedEvent
     * takes isTreesity first. The types differ, so a wrong order fails to compile rather than
     * mixing values.
     */
    class PresetInfoClickedEvent(
        orderId: String,
        fromSection: FromSection,
        isTreesity: Boolean,
        linkClicked: String
    ) : ClickhouseEvent(
        "preset_info_clicked",
        PresetInfoClickedEventParams(orderId, fromSection, isTreesity, linkClicked)
    )

    /**
     * Here the order is orderId, isTreesity, fromSection, forwarded unchanged.
     */
    class PresetPaywallPricelistClickedEvent(
        orderId: String,
        isTreesity: Boolean,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "preset_paywall_pricelist_clicked",
        PresetPaywallPricelistClickedEventParams(orderId, isTreesity, fromSection)
    )

    /**
     * The choose click and the confirm-order shown, declined and agreed events each carry only
     * orderId.
     */
    class PresetPaywallChooseClickedEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_paywall_choose_clicked",
        PresetPaywallChooseClickedEventParams(orderId)
    )

    class PresetPaywallConfirmOrderShownEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_paywall_confirm_order_shown",
        PresetPaywallConfirmOrderShownEventParams(orderId)
    )

    class PresetPaywallConfirmOrderDeclinedEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_paywall_confirm_order_declined",
        PresetPaywallConfirmOrderDeclinedEventParams(orderId)
    )

    class PresetPaywallConfirmOrderAgreedEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_paywall_confirm_order_agreed",
        PresetPaywallConfirmOrderAgreedEventParams(orderId)
    )

    class PresetInfoClosedEvent(
        orderId: String,
        isTreesity: Boolean,
        fromSection: FromSection,
        linkClicked: String
    ) : ClickhouseEvent(
        "preset_info_closed",
        PresetInfoClosedEventParams(orderId, isTreesity, fromSection, linkClicked)
    )

    /**
     * line is an Int and type a list of strings, forwarded in that order.
     */
    class SocialBlockShownEvent(
        line: Int,
        type: List<String>
    ) : ClickhouseEvent(
        "social_block_shown",
        SocialBlockShownEventParams(line, type)
    )

    /**
     * site and type are both Strings ahead of fromSection, so the compiler cannot catch them
     * swapped.
     */
    class SocialBlockClickEvent(
        site: String,
        type: String,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "social_block_clicked",
        SocialBlockClickEventParams(site, type, fromSection)
    )

    /**
     * orderId may be null on the admin chat send and upload events.
     */
    class AdminChatMessageSent(
        orderId: String?
    ) : ClickhouseEvent(
        "admin_chat_message_sent",
        AdminChatMessageSentParams(orderId)
    )

    class AdminChatUploadPhotoSuccess(
        orderId: String?
    ) : ClickhouseEvent(
        "admin_chat_upload_photo_success",
        AdminChatUploadPhotoSuccessParams(orderId)
    )

    /**
     * Both fields may be null. The clicked and shown events below add a non-null adviceCardNumber.
     */
    class AdviceCardBlockShown(
        orderId: String?,
        adviceCardType: String?
    ) : ClickhouseEvent(
        "advice_card_block_shown",
        AdviceCardBlockShownParams(orderId, adviceCardType)
    )

    class AdviceCardClicked(
        orderId: String?,
        adviceCardType: String?,
        adviceCardNumber: Int
    ) : ClickhouseEvent(
        "advice_card_clicked",
        AdviceCardClickedParams(orderId, adviceCardType, adviceCardNumber)
    )

    class AdviceCardShown(
        orderId: String?,
        adviceCardType: String?,
        adviceCardNumber: Int
    ) : ClickhouseEvent(
        "advice_card_shown",
        AdviceCardShownParams(orderId, adviceCardType, adviceCardNumber)
    )

    class AppSettingsShown : ClickhouseEvent(
        "app_settings_shown",
        AppSettingsShownParams
    )

    /**
     * prepHasPhoto and prepReviewsCount are required, while the ids and online status may be null.
     * action is a typed BannedPrepAction.
     */
    class BannedPrepActionClicked(
        prepId: String?,
        orderId: String?,
        prepHasPhoto: Boolean,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        action: BannedPrepAction
    ) : ClickhouseEvent(
        "banned_prep_action_clicked",
        BannedPrepActionClickedParams(prepId, orderId, prepHasPhoto, prepOnlineStatus, prepReviewsCount, action)
    )

    /**
     * Same fields as the banned action event without the action.
     */
    class BannedPrepPopupShown(
        prepId: String?,
        orderId: String?,
        prepHasPhoto: Boolean,
        prepOnlineStatus: String?,
        prepReviewsCount: Int
    ) : ClickhouseEvent(
        "banned_prep_popup_shown",
        BannedPrepPopupShownParams(prepId, orderId, prepHasPhoto, prepOnlineStatus, prepReviewsCount)
    )

    class ChangeUnpublishedReviewClicked(
        orderId: String?,
        prepId: String?
    ) : ClickhouseEvent(
        "change_unpublished_review_clicked",
        ChangeUnpublishedReviewClickedParams(orderId, prepId)
    )

    /**
     * errorType is typed, and errorMessage may be null.
     */
    class CityIpDetermineFailed(
        errorType: ErrorType,
        errorMessage: String?
    ) : ClickhouseEvent(
        "city_ip_determine_failed",
        CityIpDetermineFailedParams(errorType, errorMessage)
    )

    class DeauthAlertShown : ClickhouseEvent(
        "deauth_alert_shown",
        DeauthAlertShownParams
    )

    /**
     * The email and push notification outcomes each carry only the NotificationType.
     */
    class EmailNotificationRefused(
        notificationType: NotificationType
    ) : ClickhouseEvent(
        "email_notification_refused",
        EmailNotificationRefusedParams(notificationType)
    )

    class EmailNotificationSuccess(
        notificationType: NotificationType
    ) : ClickhouseEvent(
        "email_notification_success",
        EmailNotificationSuccessParams(notificationType)
    )

    /**
     * Constructs a new LicensesClickedParams for every event instead of sharing one value.
     * PrivacyPolicyClicked does the same.
     */
    class LicensesClicked : ClickhouseEvent(
        "licenses_clicked",
        LicensesClickedParams()
    )

    class ListingNamesakesPrepsShown(
        listingPrepsCount: Int
    ) : ClickhouseEvent(
        "listing_namesakes_preps_shown",
        ListingNamesakesPrepsShownParams(listingPrepsCount)
    )

    /**
     * Twelve values pass straight through in declaration order. prepBadges is a nullable list of
     * nullable strings, so both the list and any element may be null.
     */
    class ListingPrepShowFullGalleryClicked(
        orderId: String?,
        pServiceId: Int?,
        zId: String?,
        gityId: String?,
        listingSorting: String?,
        listingPrepsCount: Int,
        prepId: String?,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String?>?,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "listing_prep_show_full_gallery_clicked",
        ListingPrepShowFullGalleryClickedParams(orderId, pServiceId, zId, gityId, listingSorting, listingPrepsCount, prepId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges, fromSection)
    )

    /**
     * wizardMeta may be null, and so may the three ids, but the count is required.
     */
    class ListingPrepsCountReceived(
        listingPrepsCount: Int,
        zId: String?,
        gityId: String?,
        pServiceId: Int?,
        wizardMeta: Map<String, Any>?
    ) : ClickhouseEvent(
        "listing_preps_count_received",
        ListingPrepsCountReceivedParams(listingPrepsCount, zId, gityId, pServiceId, wizardMeta)
    )

    class MainScreenRecommendedPresetSelected(
        blockTitle: String,
        itemName: String
    ) : ClickhouseEvent(
        "main_screen_recommended_preset_selected",
        MainScreenRecommendedPresetSelectedParams(blockTitle, itemName)
    )

    class MoreAboutReviewsFromPrepsClicked(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "more_about_reviews_from_preps_clicked",
        MoreAboutReviewsFromPrepsClickedParams(fromSection)
    )

    /**
     * Closed and shown take the same four fields in the same order, with only pServiceId nullable.
     */
    class NeedMoreResponsesBlockClosed(
        orderId: String,
        zId: String,
        gityId: String,
        pServiceId: Int?
    ) : ClickhouseEvent(
        "need_more_responses_block_closed",
        NeedMoreResponsesBlockClosedParams(orderId, zId, gityId, pServiceId)
    )

    class NeedMoreResponsesBlockShown(
        orderId: String,
        zId: String,
        gityId: String,
        pServiceId: Int?
    ) : ClickhouseEvent(
        "need_more_responses_block_shown",
        NeedMoreResponsesBlockShownParams(orderId, zId, gityId, pServiceId)
    )

    /**
     * The update-popup events each carry only the AppUpdateType. Shown, skip, update and web are
     * distinct names.
     */
    class NewAppVersionPopupShown(
        appUpdateType: AppUpdateType
    ) : ClickhouseEvent(
        "new_app_version_popup_shown",
        NewAppVersionPopupShownParams(appUpdateType)
    )

    class NewAppVersionPopupSkipClicked(
        appUpdateType: AppUpdateType
    ) : ClickhouseEvent(
        "new_app_version_popup_skip_clicked",
        NewAppVersionPopupSkipClickedParams(appUpdateType)
    )

    class NewAppVersionPopupUpdateClicked(
        appUpdateType: AppUpdateType
    ) : ClickhouseEvent(
        "new_app_version_popup_update_clicked",
        NewAppVersionPopupUpdateClickedParams(appUpdateType)
    )

    class NewAppVersionPopupWebClicked(
        appUpdateType: AppUpdateType
    ) : ClickhouseEvent(
        "new_app_version_popup_web_clicked",
        NewAppVersionPopupWebClickedParams(appUpdateType)
    )

    /**
     * wizardMeta is a non-null map whose values may be null, unlike the fully nullable map on some
     * later wizard events.
     */
    class OrderHideFromPrepsClicked(
        action: OrderHideFromPrepsAction,
        wizardMeta: Map<String, Any?>
    ) : ClickhouseEvent(
        "order_hide_from_preps_clicked",
        OrderHideFromPrepsClickedParams(action, wizardMeta)
    )

    class OrderPrepViewsClicked(
        orderId: String,
        viewsCount: Int
    ) : ClickhouseEvent(
        "order_prep_views_clicked",
        OrderPrepViewsClickedParams(orderId, viewsCount)
    )

    /**
     * summaryErrorSlideIds is a list of Ints passed after orderId, ahead of fromSection and
     * wizardMeta.
     */
    class OrderSummaryPublishError(
        orderId: String,
        summaryErrorSlideIds: List<Int>,
        fromSection: FromSection,
        wizardMeta: Map<String, Any?>
    ) : ClickhouseEvent(
        "order_summary_publish_error",
        OrderSummaryPublishErrorParams(orderId, summaryErrorSlideIds, fromSection, wizardMeta)
    )

    /**
     * Both the map and its values may be null.
     */
    class OrderSummarySlideClosed(
        wizardMeta: Map<String, Any?>?
    ) : ClickhouseEvent(
        "order_summary_slide_closed",
        OrderSummarySlideClosedParams(wizardMeta)
    )

    class PageAboutAppShown : ClickhouseEvent(
        "page_about_app_shown",
        PageAboutAppShownParams
    )

    class PageGeoSearchShown(
        wizardMeta: Map<String, Any?>
    ) : ClickhouseEvent(
        "page_geo_search_shown",
        PageGeoSearchShownParams(wizardMeta)
    )

    /**
     * orderId is required, while the three ids may be null. listingPrepsCount is passed last.
     */
    class PageListingSeenPrepsShown(
        orderId: String,
        zId: String?,
        gityId: String?,
        pServiceId: Int?,
        listingPrepsCount: Int
    ) : ClickhouseEvent(
        "page_listing_seen_preps_shown",
        PageListingSeenPrepsShownParams(orderId, zId, gityId, pServiceId, listingPrepsCount)
    )

    /**
     * The micro-profile and photo pages each carry only authType.
     */
    class PageLkClientMicroprofileShown(
        authType: String
    ) : ClickhouseEvent(
        "page_lk_client_microprofile_shown",
        PageLkClientMicroprofileShownParams(authType)
    )

    class PageLkPhotoShownEvent(
        authType: String
    ) : ClickhouseEvent(
        "page_lk_photo_shown",
        PageLkPhotoShownEventParams(authType)
    )

    class PageOrderHelpShown(
        orderId: String
    ) : ClickhouseEvent(
        "page_order_help_shown",
        PageOrderHelpShownParams(orderId)
    )

    /**
     * Both prep chat send events take prepId before orderId, the reverse of the ChatWithPrep
     * events. Both are Strings, so swapped arguments at call sites compile.
     */
    class PrepChatMessageSent(
        prepId: String,
        orderId: String
    ) : ClickhouseEvent(
        "prep_chat_message_sent",
        PrepChatMessageSentParams(prepId, orderId)
    )

    class PrepChatUploadPhotoSuccess(
        prepId: String,
        orderId: String
    ) : ClickhouseEvent(
        "prep_chat_upload_photo_success",
        PrepChatUploadPhotoSuccessParams(prepId, orderId)
    )

    /**
     * Twelve values in declaration order. The album id and its photo count close the list.
     */
    class PrepGalleryAlbumShownEvent(
        orderId: String,
        pServiceId: Int?,
        zId: String,
        gityId: String,
        prepId: String,
        prepOnlineStatus: String,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>,
        fromSection: FromSection,
        galleryAlbumId: Int,
        galleryAlbumPhotosCount: Int
    ) : ClickhouseEvent(
        "prep_gallery_album_shown",
        PrepGalleryAlbumShownEventParams(orderId, pServiceId, zId, gityId, prepId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges, fromSection, galleryAlbumId, galleryAlbumPhotosCount)
    )

    /**
     * Same prep fields as the album-shown event, ending with galleryAlbumsCount instead of one
     * album's data.
     */
    class PrepGalleryAlbumsSeen(
        orderId: String,
        pServiceId: Int?,
        zId: String,
        gityId: String,
        prepId: String,
        prepOnlineStatus: String,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>,
        fromSection: FromSection,
        galleryAlbumsCount: Int
    ) : ClickhouseEvent(
        "prep_gallery_albums_seen",
        PrepGalleryAlbumsSeenParams(orderId, pServiceId, zId, gityId, prepId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges, fromSection, galleryAlbumsCount)
    )

    /**
     * prepGalleryType replaces fromSection here. galleryAlbumPhotoPosition is appended after the
     * album's photo count.
     */
    class PrepGalleryPhotoFromAlbumClicked(
        orderId: String,
        pServiceId: Int?,
        zId: String,
        gityId: String,
        prepId: String,
        prepOnlineStatus: String,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>,
        prepGalleryType: String,
        galleryAlbumId: Int,
        galleryAlbumPhotosCount: Int,
        galleryAlbumPhotoPosition: Int
    ) : ClickhouseEvent(
        "prep_gallery_photo_from_album_clicked",
        PrepGalleryPhotoFromAlbumClickedParams(orderId, pServiceId, zId, gityId, prepId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges, prepGalleryType, galleryAlbumId, galleryAlbumPhotosCount, galleryAlbumPhotoPosition)
    )

    /**
     * Unlike the album photo event, almost every value is nullable. prepReviewsCount,
     * prepHasPhoto, the position and the count are required.
     */
    class PrepGalleryPhotoFromProfileClicked(
        orderId: String?,
        pServiceId: Int?,
        zId: String?,
        gityId: String?,
        prepId: String?,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>?,
        prepGalleryType: String?,
        fromSection: FromSection,
        galleryPhotoPosition: Int,
        galleryPhotosCount: Int
    ) : ClickhouseEvent(
        "prep_gallery_photo_from_profile_clicked",
        PrepGalleryPhotoFromProfileClickedParams(orderId, pServiceId, zId, gityId, prepId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges, prepGalleryType, fromSection, galleryPhotoPosition, galleryPhotosCount)
    )

    /**
     * prepId is non-null here but nullable on the report and share events that otherwise take the
     * same nine fields.
     */
    class PrepHideClicked(
        prepId: String,
        orderId: String?,
        zId: String?,
        gityId: String?,
        pServiceId: Int?,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>?
    ) : ClickhouseEvent(
        "prep_hide_clicked",
        PrepHideClickedParams(prepId, orderId, zId, gityId, pServiceId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges)
    )

    class PrepReportClicked(
        prepId: String?,
        orderId: String?,
        zId: String?,
        gityId: String?,
        pServiceId: Int?,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>?
    ) : ClickhouseEvent(
        "prep_report_clicked",
        PrepReportClickedParams(prepId, orderId, zId, gityId, pServiceId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges)
    )

    /**
     * reviewId may be null, while prepId is required.
     */
    class PrepReviewReportClickedEvent(
        prepId: String,
        reviewId: String?
    ) : ClickhouseEvent(
        "prep_review_report_clicked",
        PrepReviewReportClickedEventParams(prepId, reviewId)
    )

    class PrepShareClicked(
        prepId: String?,
        orderId: String?,
        zId: String?,
        gityId: String?,
        pServiceId: Int?,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String>?
    ) : ClickhouseEvent(
        "prep_share_clicked",
        PrepShareClickedParams(prepId, orderId, zId, gityId, pServiceId, prepOnlineStatus, prepReviewsCount, prepHasPhoto, prepBadges)
    )

    /**
     * The preset cancel clicked, refused and success events each carry only orderId.
     */
    class PresetCancelClickedEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_cancel_clicked",
        PresetCancelClickedEventParams(orderId)
    )

    class PresetCancelRefusedEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_cancel_refused",
        PresetCancelRefusedEventParams(orderId)
    )

    class PresetCancelSuccessEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_cancel_success",
        PresetCancelSuccessEventParams(orderId)
    )

    /**
     * paywallType is typed, and preselectedTimeslot is a plain String.
     */
    class PresetChooseTimeClicked(
        orderId: String,
        paywallType: PaywallType,
        preselectedTimeslot: String
    ) : ClickhouseEvent(
        "preset_choose_time_clicked",
        PresetChooseTimeClickedParams(orderId, paywallType, preselectedTimeslot)
    )

    class PresetOrderOpenedEvent(
        orderId: String
    ) : ClickhouseEvent(
        "preset_order_opened",
        PresetOrderOpenedEventParams(orderId)
    )

    /**
     * timeSlot is forwarded as the caller formats it.
     */
    class PresetTimeslotSelected(
        orderId: String,
        timeSlot: String
    ) : ClickhouseEvent(
        "preset_timeslot_selected",
        PresetTimeslotSelectedParams(orderId, timeSlot)
    )

    class PrivacyPolicyClicked : ClickhouseEvent(
        "privacy_policy_clicked",
        PrivacyPolicyClickedParams()
    )

    /**
     * oldClientId may be null, while caseId and isNewer are required.
     */
    class ProfiXABTestCaseAdded(
        caseId: Int,
        isNewer: Boolean,
        oldClientId: Int?
    ) : ClickhouseEvent(
        "profi_xab_test_case_added",
        ProfiXABTestCaseAddedParams(caseId, isNewer, oldClientId)
    )

    /**
     * These profile page and banner events carry no fields and use object params values.
     */
    class ProfileEmailChangeClicked : ClickhouseEvent(
        "profile_email_change_clicked",
        ProfileEmailChangeClickedParams
    )

    class ProfileEmailConfirmPageShown : ClickhouseEvent(
        "profile_email_confirm_page_shown",
        ProfileEmailConfirmPageShownParams
    )

    class ProfileEmailPageShown(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "profile_email_page_shown",
        ProfileEmailPageShownParams(fromSection)
    )

    class ProfileEmailSendMessageAgainClicked(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "profile_email_send_message_again_clicked",
        ProfileEmailSendMessageAgainClickedParams(fromSection)
    )

    class ProfileEmailSubmitted(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "profile_email_submitted",
        ProfileEmailSubmittedParams(fromSection)
    )

    class ProfileNameSubmitted : ClickhouseEvent(
        "profile_name_submitted",
        ProfileNameSubmittedParams
    )

    class ProfilePhoneCodePageShown : ClickhouseEvent(
        "profile_phone_code_page_shown",
        ProfilePhoneCodePageShownParams
    )

    class ProfilePhonePageShown : ClickhouseEvent(
        "profile_phone_page_shown",
        ProfilePhonePageShownParams
    )

    class ProfixBannerShown : ClickhouseEvent(
        "profix_banner_shown",
        ProfixBannerShownParams
    )

    /**
     * The stories and transit events each carry only pageNumber, forwarded as counted by the
     * caller.
     */
    class ProfixStoriesCanceled(
        pageNumber: Int
    ) : ClickhouseEvent(
        "profix_stories_canceled",
        ProfixStoriesCanceledParams(pageNumber)
    )

    class ProfixStoriesShown(
        pageNumber: Int
    ) : ClickhouseEvent(
        "profix_stories_shown",
        ProfixStoriesShownParams(pageNumber)
    )

    class ProfixStoriesSkipped(
        pageNumber: Int
    ) : ClickhouseEvent(
        "profix_stories_skipped",
        ProfixStoriesSkippedParams(pageNumber)
    )

    class ProfixTransitClicked(
        pageNumber: Int
    ) : ClickhouseEvent(
        "profix_transit_clicked",
        ProfixTransitClickedParams(pageNumber)
    )

    class PushNotificationRefused(
        notificationType: NotificationType
    ) : ClickhouseEvent(
        "push_notification_refused",
        PushNotificationRefusedParams(notificationType)
    )

    class PushNotificationSuccess(
        notificationType: NotificationType
    ) : ClickhouseEvent(
        "push_notification_success",
        PushNotificationSuccessParams(notificationType)
    )

    /**
     * orderId comes first and prepId second, both Strings.
     */
    class ReviewPublishDelayNotificationSeen(
        orderId: String,
        prepId: String
    ) : ClickhouseEvent(
        "review_publish_delay_notification_seen",
        ReviewPublishDelayNotificationSeenParams(orderId, prepId)
    )

    class ReviewsFromPrepsPageShown : ClickhouseEvent(
        "reviews_from_preps_page_shown",
        ReviewsFromPrepsPageShownParams
    )

    /**
     * searchQueryLength is supplied by the caller rather than computed from searchQueryText here.
     */
    class SageSearchTagClicked(
        zId: String,
        searchWithPreps: Boolean,
        searchQueryText: String,
        searchQueryLength: Int,
        searchTagText: String,
        searchTagsCount: Int
    ) : ClickhouseEvent(
        "sage_search_tag_clicked",
        SageSearchTagClickedParams(zId, searchWithPreps, searchQueryText, searchQueryLength, searchTagText, searchTagsCount)
    )

    class SmsNotificationRefused : ClickhouseEvent(
        "sms_notification_refused",
        SmsNotificationRefusedParams
    )

    class SmsNotificationSuccess : ClickhouseEvent(
        "sms_notification_success",
        SmsNotificationSuccessParams
    )

    class TermsOfUseClicked(
        fromSection: FromSection
    ) : ClickhouseEvent(
        "terms_of_use_clicked",
        TermsOfUseClickedParams(fromSection)
    )

    /**
     * serviceId may be null.
     */
    class UkCloseClicked(
        serviceId: Int?
    ) : ClickhouseEvent(
        "uk_close_clicked",
        UkCloseClickedParams(serviceId)
    )

    /**
     * url and title are forwarded in that order.
     */
    class WebViewShown(
        url: String,
        title: String
    ) : ClickhouseEvent(
        "web_view_shown",
        WebViewShownParams(url, title)
    )

    /**
     * wizardAnswerId and wizardAnswerValue may both be null, while the suggest type is required.
     */
    class WizardGeoSuggestClicked(
        wizardMeta: Map<String, Any?>,
        geoSuggestType: GeoSuggestType,
        wizardAnswerId: Int?,
        wizardAnswerValue: String?
    ) : ClickhouseEvent(
        "wizard_geo_suggest_clicked",
        WizardGeoSuggestClickedParams(wizardMeta, geoSuggestType, wizardAnswerId, wizardAnswerValue)
    )

    /**
     * clientRecentAddressPosition is forwarded as the caller counts it.
     */
    class WizardRecentAddressClicked(
        wizardMeta: Map<String, Any?>,
        clientRecentAddressPosition: Int,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "wizard_recent_address_clicked",
        WizardRecentAddressClickedParams(wizardMeta, clientRecentAddressPosition, fromSection)
    )

    class WizardRecentAddressesShown(
        wizardMeta: Map<String, Any?>,
        recentAddressesCount: Int
    ) : ClickhouseEvent(
        "wizard_recent_addresses_shown",
        WizardRecentAddressesShownParams(wizardMeta, recentAddressesCount)
    )

    /**
     * Every field may be null, including fromSection.
     */
    class WizardTagClicked(
        wizardTag: String?,
        fromSection: FromSection?,
        wizardMeta: Map<String, Any?>?
    ) : ClickhouseEvent(
        "wizard_tag_clicked",
        WizardTagClickedParams(wizardTag, fromSection, wizardMeta)
    )

    /**
     * The upload events carry a required FileType. The validation events also carry wizardMeta.
     */
    class WizardUploadFileClicked(
        orderId: String?,
        fileType: FileType,
        wizardMeta: Map<String, Any?>?
    ) : ClickhouseEvent(
        "wizard_upload_file_clicked",
        WizardUploadFileClickedParams(orderId, fileType, wizardMeta)
    )

    /**
     * errorType is an ErrorType here but a String? on FileUploadFailed.
     */
    class WizardUploadFileError(
        errorType: ErrorType,
        errorMessage: String?,
        orderId: String?,
        fileType: FileType
    ) : ClickhouseEvent(
        "wizard_upload_file_error",
        WizardUploadFileErrorParams(errorType, errorMessage, orderId, fileType)
    )

    class WizardUploadFileSuccess(
        orderId: String?,
        fileType: FileType
    ) : ClickhouseEvent(
        "wizard_upload_file_success",
        WizardUploadFileSuccessParams(orderId, fileType)
    )

    /**
     * errorMessage may be null and is passed second, after orderId.
     */
    class WizardUploadFileValidationFailed(
        orderId: String?,
        errorMessage: String?,
        fileType: FileType,
        wizardMeta: Map<String, Any?>?
    ) : ClickhouseEvent(
        "wizard_upload_file_validation_failed",
        WizardUploadFileValidationFailedParams(orderId, errorMessage, fileType, wizardMeta)
    )

    class WizardUploadFileValidationSuccess(
        orderId: String?,
        fileType: FileType,
        wizardMeta: Map<String, Any?>?
    ) : ClickhouseEvent(
        "wizard_upload_file_validation_success",
        WizardUploadFileValidationSuccessParams(orderId, fileType, wizardMeta)
    )

    /**
     * The suggest failure carries the searched value. The invalid-radius event carries the
     * address.
     */
    class WizardYandexSuggestFailed(
        wizardMeta: Map<String, Any?>?,
        suggestSearchValue: String?
    ) : ClickhouseEvent(
        "wizard_yandex_suggest_failed",
        WizardYandexSuggestFailedParams(wizardMeta, suggestSearchValue)
    )

    class WizardYandexSuggestInvalidRadius(
        wizardMeta: Map<String, Any?>?,
        address: String?
    ) : ClickhouseEvent(
        "wizard_yandex_suggest_invalid_radius",
        WizardYandexSuggestInvalidRadiusParams(wizardMeta, address)
    )

    class ProfileNamePageShown : ClickhouseEvent(
        "profile_name_page_shown",
        ProfileNamePageShownParams
    )

    class ProfixBannerClicked : ClickhouseEvent(
        "profix_banner_clicked",
        ProfixBannerClickedParams
    )

    class EnableNotificationsClicked : ClickhouseEvent(
        "enable_notifications_clicked",
        EnableNotificationsClickedParams
    )

    /**
     * fileType may be null here, unlike on the wizard upload events.
     */
    class FileUploaded(
        orderId: String?,
        fileType: FileType?
    ) : ClickhouseEvent(
        "file_uploaded",
        FileUploadedParams(orderId, fileType)
    )

    class FileUploadFailed(
        errorType: String?,
        errorMessage: String?,
        orderId: String?,
        fileType: FileType?
    ) : ClickhouseEvent(
        "file_upload_failed",
        FileUploadFailedParams(errorType, errorMessage, orderId, fileType)
    )

    /**
     * servicesIds is a list of Strings, forwarded as given.
     */
    class RecommendationsPackageShown(
        servicesIds: List<String>
    ) : ClickhouseEvent(
        "recommendations_package_shown",
        RecommendationsPackageShownParams(servicesIds)
    )

    /**
     * The params order is prepId, orderId, fromSection, zId, pServiceId, gityId, followed by the
     * rest. For example, constructor arguments (o, 5, g, z, p, ...) reach the params as (p, o, s,
     * z, 5, g, ...). zId, gityId, orderId and prepId are all String?, so a mistake in this list
     * still compiles.
     */
    class FullPricesClickedEvent(
        orderId: String?,
        pServiceId: Int?,
        gityId: String?,
        zId: String?,
        prepId: String?,
        prepOnlineStatus: String?,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepBadges: List<String?>?,
        listingInfo: ListingInfo?,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "full_prices_clicked",
        FullPricesClickedEventParams(
            prepId,
            orderId,
            fromSection,
            zId,
            pServiceId,
            gityId,
            prepOnlineStatus,
            prepReviewsCount,
            prepHasPhoto,
            prepBadges,
            listingInfo
        )
    )

    /**
     * errorType is a DeeplinkError. deeplink and errorMessage may be null.
     */
    class DeeplinkLoginWithTokenError(
        deeplink: String?,
        errorType: DeeplinkError,
        errorMessage: String?
    ) : ClickhouseEvent(
        "deeplink_login_with_token_error",
        DeeplinkLoginWithTokenErrorParams(deeplink, errorType, errorMessage)
    )

    /**
     * The shown and agree-clicked popup events take the same four fields in the same order.
     */
    class CreateOrderBeforeContactPopupShown(
        prepId: String?,
        serviceId: Int?,
        listingInfo: ListingInfo?,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "create_order_before_contact_popup_shown",
        CreateOrderBeforeContactPopupShownParams(prepId, serviceId, listingInfo, fromSection)
    )

    class CreateOrderBeforeContactPopupAgreeClicked(
        prepId: String?,
        serviceId: Int?,
        listingInfo: ListingInfo?,
        fromSection: FromSection
    ) : ClickhouseEvent(
        "create_order_before_contact_popup_agree_clicked",
        CreateOrderBeforeContactPopupAgreeClickedParams(prepId, serviceId, listingInfo, fromSection)
    )

    // The specialists' listing's card events: a card's specialist and listing, then its order.
    class ListingPrepCardShownEvent(
        prepId: String,
        listingInfo: ChatSourceInfo,
        orderId: String?,
        pServiceId: Int?,
        zId: String?,
        gityId: String?,
    ) : ClickhouseEvent("listing_prep_card_shown", { params ->
        params.prepId = prepId
        // The lambda runs only when params is invoked, so fillParams reads listingInfo at that
        // time. fillParams writes only the five listing fields, so setting prepId before it and
        // the ids after it yields the same result in any order.
        fillParams(params, listingInfo)
        // orderId and the three ids below may be null and are assigned as given, overwriting
        // whatever the params object held.
        params.orderId = orderId
        params.pServiceId = pServiceId
        params.zId = zId
        params.gityId = gityId
    })

    class ProfileGalleryPhotoSelectedEvent(
        prepId: String,
        listingInfo: ChatSourceInfo,
        orderId: String?,
        pServiceId: Int?,
        zId: String?,
        gityId: String?,
        galleryType: String,
        photoPosition: Int,
        photosCount: Int,
    ) : ClickhouseEvent("listing_prep_gallery_photo_selected", { params ->
        params.prepId = prepId
        // Same listing and id fields as ListingPrepCardShownEvent, followed by the gallery type,
        // photo position and photo count.
        fillParams(params, listingInfo)
        params.orderId = orderId
        params.pServiceId = pServiceId
        params.zId = zId
        params.gityId = gityId
        params.prepGalleryType = galleryType
        params.galleryPhotoPosition = photoPosition
        // photosCount is written as given and not checked against photoPosition.
        params.galleryPhotosCount = photosCount
    })

    class PrepActionClicked(
        prepId: String,
        actionTitle: String?,
        fromSection: FromSection,
        prepReviewsCount: Int,
        prepHasPhoto: Boolean,
        prepHasGallery: Boolean?,
        prepBadges: List<String>?,
        prepOnlineStatus: String?,
        listingInfo: ChatSourceInfo?,
        orderId: String?,
        gityId: String?,
        pServiceId: Int?,
        zId: String?,
    ) : ClickhouseEvent("prep_action_clicked", { params ->
        params.prepId = prepId
        // The action's title is the value written into prepActionId.
        params.prepActionId = actionTitle
        // Writes the FromSection's value property rather than the typed value itself.
        params.fromSection = fromSection.value
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = prepHasPhoto
        // prepHasGallery may be null, and a null is assigned as null.
        params.prepHasGallery = prepHasGallery
        params.prepBadges = prepBadges
        params.prepOnlineStatus = prepOnlineStatus
        // A null listingInfo skips fillParams, leaving the five listing fields as the params
        // object already held them.
        listingInfo?.let { fillParams(params, it) }
        params.orderId = orderId
        params.gityId = gityId
        params.pServiceId = pServiceId
        params.zId = zId
    })

    /**
     * fillParams lives in the companion because it runs inside lambdas passed to the superclass
     * constructor, where no subclass instance exists yet.
     */
    companion object {
        /** The listing a card is in: its kind, session, sort, size and the card's position. */
        fun fillParams(params: ClickhouseEventParams, listingInfo: ChatSourceInfo) {
            // Writes the listing type's apiValue, not the type object.
            params.listingType = listingInfo.source.listingType.apiValue
            // The session id comes from source, the same object that holds the listing type.
            params.listingSearchSessionId = listingInfo.source.listingSessionId
            // Sorting and the preps count come from the listingInfo nested inside source, not from
            // the ChatSourceInfo passed in.
            params.listingSorting = listingInfo.source.listingInfo.sorting
            params.listingPrepsCount = listingInfo.source.listingInfo.prepsCount
            // position is read from the ChatSourceInfo itself rather than from source, so it is
            // the only card-specific value written here.
            params.listingPrepPosition = listingInfo.position
        }
    }
}
