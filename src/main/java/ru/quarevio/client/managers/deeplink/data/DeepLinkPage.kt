/*
 * Catalogues the screens a deep link can open as enum constants, pairing each link code and string
 * resource with the parameters the link must carry and those it may carry. Required and optional
 * sets are stored separately: only the required set is public, and allParams() returns the union
 * of both. Parameters come from DeepLinkParam, which supplies their keys and value types. Each
 * page also exposes a path and a PendingOrderBehavior, and all constants share the same value for
 * both.
 */
package ru.quarevio.client.managers.deeplink.data

import androidx.annotation.StringRes
import ru.quarevio.client.R

enum class DeepLinkPage private constructor(
        val code: String,
        @StringRes val localKeyRes: Int,
        val requiredParams: Set<DeepLinkParam>,
        private val optionalParams: Set<DeepLinkParam>,
) {
    /**
     * The only page with no parameters at all. Both sets are empty, so allParams() returns an
     * empty set, and unlike every other constant it does not accept FORCE_EXECUTE.
     */
    BACK_IN_KMP(
            code = "backInOldKmp",
            localKeyRes = R.string.deep_link_back_in_old_kmp,
            requiredParams = emptySet(),
            optionalParams = emptySet(),
    ),
    CREATE_ORDER(
            code = "createOrder",
            localKeyRes = R.string.deep_link_create_order,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.LK_TOKEN,
                    DeepLinkParam.PROJECT_ID,
                    DeepLinkParam.SERVICE_ID,
                    DeepLinkParam.WIZARD_SESSION,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    /**
     * LISTING requires PROJECT_ID, while LISTING_SELECT_SERVICE below takes it only as optional.
     * The two pages therefore differ in whether a link without a project meets the required set.
     */
    LISTING(
            code = "listing",
            localKeyRes = R.string.deep_link_listing,
            requiredParams = setOf(DeepLinkParam.PROJECT_ID),
            optionalParams = setOf(
                    DeepLinkParam.SERVICE_ID,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    LISTING_SELECT_SERVICE(
            code = "listingSelectService",
            localKeyRes = R.string.deep_link_listing_select_service,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.PROJECT_ID,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    SPECIALIST(
            code = "specialist",
            localKeyRes = R.string.deep_link_specialist,
            requiredParams = setOf(DeepLinkParam.SPECIALIST_ID),
            optionalParams = setOf(
                    DeepLinkParam.PROJECT_ID,
                    DeepLinkParam.SERVICE_ID,
                    DeepLinkParam.CONVERTED_FROM_UNIVERSAL_LINK,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    CREATE_ORDER_SEARCH(
            code = "createOrderSearch",
            localKeyRes = R.string.deep_link_create_order_search,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    LOGIN(
            code = "login",
            localKeyRes = R.string.deep_link_login,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    SETTINGS(
            code = "settings",
            localKeyRes = R.string.deep_link_settings,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    WEB_VIEW(
            code = "webview",
            localKeyRes = R.string.deep_link_web_view,
            requiredParams = setOf(DeepLinkParam.URL),
            optionalParams = setOf(
                    DeepLinkParam.TITLE,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    /**
     * Constant names and codes do not map mechanically: CHAT_LIST uses "chatlistForOrder", while
     * ORDER_DETAILS and CHAT below use "detailsForOrder" and "chatForOrder". Neither string can be
     * derived from the other.
     */
    CHAT_LIST(
            code = "chatlistForOrder",
            localKeyRes = R.string.deep_link_chat_list_for_order,
            requiredParams = setOf(DeepLinkParam.ORDER_ID),
            optionalParams = setOf(
                    DeepLinkParam.LK_TOKEN,
                    DeepLinkParam.ORDER_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
                    DeepLinkParam.BANNED_PROFILE_ID,
            )
    ),
    LISTING_FOR_ORDER(
            code = "listingForOrder",
            localKeyRes = R.string.deep_link_listing_for_order,
            requiredParams = setOf(DeepLinkParam.ORDER_ID),
            optionalParams = setOf(
                    DeepLinkParam.ORDER_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    ORDER_DETAILS(
            code = "detailsForOrder",
            localKeyRes = R.string.deep_link_details_for_order,
            requiredParams = setOf(DeepLinkParam.ORDER_ID),
            optionalParams = setOf(
                    DeepLinkParam.ORDER_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    /**
     * One of four pages with two required parameters, along with CHAT, ALBUM and
     * PROFILE_REVIEWS_IN_ORDER. A link lacking either ORDER_ID or ORDER_TOKEN does not meet this
     * page's required set.
     */
    ADD_ORDER(
            code = "addOrder",
            localKeyRes = R.string.deep_link_add_order,
            requiredParams = setOf(
                    DeepLinkParam.ORDER_ID,
                    DeepLinkParam.ORDER_TOKEN,
            ),
            optionalParams = setOf(
                    DeepLinkParam.LK_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    ORDERS(
            code = "orders",
            localKeyRes = R.string.deep_link_orders,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.LK_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    MAIN(
            code = "main",
            localKeyRes = R.string.deep_link_main,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.LK_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    ORDER_HISTORY(
            code = "orderHistory",
            localKeyRes = R.string.deep_link_orders_history,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.LK_TOKEN,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    CHAT(
            code = "chatForOrder",
            localKeyRes = R.string.deep_link_chat_for_order,
            requiredParams = setOf(
                    DeepLinkParam.ORDER_ID,
                    DeepLinkParam.CHAT_ID,
            ),
            optionalParams = setOf(
                    DeepLinkParam.ORDER_TOKEN,
                    DeepLinkParam.MESSAGE_ID,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    /**
     * Unlike the other order pages, this one requires only URL and lists ORDER_ID as optional.
     */
    REVIEW_FOR_ORDER(
            code = "leaveReviewForOrder",
            localKeyRes = R.string.deep_link_leave_review_for_order,
            requiredParams = setOf(DeepLinkParam.URL),
            optionalParams = setOf(
                    DeepLinkParam.ORDER_TOKEN,
                    DeepLinkParam.ORDER_ID,
                    DeepLinkParam.TITLE,
                    DeepLinkParam.ORIGINAL_DEEPLINK,
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    ALBUM(
            code = "album",
            localKeyRes = R.string.deep_link_album,
            requiredParams = setOf(
                    DeepLinkParam.SPECIALIST_ID,
                    DeepLinkParam.ALBUM_ID,
            ),
            optionalParams = setOf(
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    ACCOUNT_REVIEWS(
            code = "accountReviews",
            localKeyRes = R.string.deep_link_account_reviews,
            requiredParams = emptySet(),
            optionalParams = setOf(
                    DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    PROFILE_REVIEWS_IN_ORDER(
            code = "profileReviewsInOrder",
            localKeyRes = R.string.deep_link_profile_reviews_in_order,
            requiredParams = setOf(
                    DeepLinkParam.SPECIALIST_ID,
                    DeepLinkParam.ORDER_ID,
            ),
            optionalParams = setOf(
                DeepLinkParam.FORCE_EXECUTE,
            )
    ),
    ;

    /**
     * This value is initialised here rather than passed to the constructor, and no constant has a
     * body that overrides it, so every page returns an empty set.
     */
    val path: Set<DeepLinkPage> = emptySet()
    /**
     * Same pattern as path: every constant reports DELETE_ORDER, and SKIP_DEEP_LINK is never
     * assigned in this enum.
     */
    val pendingOrderBehavior: PendingOrderBehavior = PendingOrderBehavior.DELETE_ORDER

    /**
     * Builds the union of required and optional parameters, returning a new set on each call,
     * ordered required first, then optional. For ADD_ORDER, required {ORDER_ID, ORDER_TOKEN} plus
     * optional {LK_TOKEN, FORCE_EXECUTE} gives four parameters. For BACK_IN_KMP the result is
     * empty.
     */
    fun allParams(): Set<DeepLinkParam> {
        // toMutableSet copies, so adding the optional parameters below never changes the
        // constant's own requiredParams. A parameter present in both sets collapses into one
        // entry.
        val params = requiredParams.toMutableSet()
        params += optionalParams
        return params
    }

    /**
     * The two possible values for pendingOrderBehavior; every constant above uses DELETE_ORDER.
     */
    enum class PendingOrderBehavior {
        DELETE_ORDER,
        SKIP_DEEP_LINK,
    }
}
