/*
 * Lists the places an event can name as its origin, each with the string sent for it. Most strings
 * are the constant name in lowercase, but several differ as noted below.
 */
package ru.quarevio.shared.clickhouse.data

enum class FromSection(val value: String) {
    PAGE_LISTING("page_listing"),
    PAGE_PREP("page_prep"),
    PAGE_SERVICE_SEARCH("page_service_search"),
    PAGE_CHAT_WITH_PREP("page_chat_with_prep"),
    PAGE_LISTING_SEEN("page_listing_seen"),
    PAGE_FAVORITES("page_favorites"),
    /**
     * Sent as page_profile, without the MY part of the name.
     */
    PAGE_MY_PROFILE("page_profile"),
    PAGE_INTRO_LOGIN("page_intro_login"),
    PAGE_SETTINGS("page_settings"),
    PAGE_MY_ORDERS("page_my_orders"),
    PAGE_MAIN_SCREEN("page_main_screen"),
    PAGE_AUTH("page_auth"),
    /**
     * LK_EMAIL and LK_NAME gain a page_ prefix in their strings.
     */
    LK_EMAIL("page_lk_email"),
    LK_NAME("page_lk_name"),
    RECOMMENDED_ITEMS("recommended_items"),
    CLIENT_REVIEW_LIST("client_review_list"),
    /**
     * The string carries a kmp_ prefix and an ip_ part that the name lacks.
     */
    INTRO_POPUP("kmp_intro_ip_popup"),
    CITY_CHANGE_POPUP("city_change_ip_popup"),
    SLIDE("slide"),
    PAGE_GEO_SEARCH("page_geo_search"),
    UK_GEO_SLIDE("uk_geo_slide"),
    WEB_HEADER("web_header"),
    SIDE_MENU("side_menu"),
    DIRECT_LINK("direct_link"),
    SOCIAL_BLOCK("social_block"),
    ORDER("order"),
    PUSH_SETTINGS("push_settings"),
    ONBOARDING("onboarding"),
    CHAT_MESSAGE("chat_message"),
    CHAT_BUTTON("chat_button"),
    /**
     * This string mixes underscores and a hyphen, so matching must use it exactly as written.
     */
    CHAT_ADDITIONAL_ACTION("chat_additional-actions"),
    CHAT_WITH_PREP_MENU_ACTION("page_menu_chat_with_prep"),
    CANNOT_LOGIN_POPUP("cant_login_popup"),
    /**
     * Sent as page_order_chatlist, not page_chat_list.
     */
    PAGE_CHAT_LIST("page_order_chatlist"),
    PAGE_ORDER_CREATED_SHOWN("page_order_created_shown"),
    PAGE_ORDER_SUMMARY("page_order_summary"),
    PAGE_ORDER_DETAILS("page_order_details"),
    ORDER_MENU("order_menu"),
    PRESET_PAYWALL("preset_paywall"),
    PRESET_BLOCK("preset_block"),
    PRESET_INFO_LANDING("preset_info_landing"),
    PRESET_TIMESLOT_SCREEN("preset_timeslot_screen"),
    PRESET_ORDER("preset_order"),
    TITLE("title"),
    WIZARD_SLIDE_CONTACTS("wizard_slide_contacts"),
    ABOUT_APP("about_app"),
    FULL_GALLERY("full_gallery"),
    PREP_ALBUM("prep_album"),
    PAGE_EMAIL_CONFIRM("page_email_confirm"),
    LISTING_NAMESAKES_PREPS("listing_namesakes_preps"),
    LISTING_SEEN_PREPS_SECTION("listing_seen_preps_section"),
    /**
     * Sent as banned_prep, not banned_profile.
     */
    BANNED_PROFILE("banned_prep"),
}
