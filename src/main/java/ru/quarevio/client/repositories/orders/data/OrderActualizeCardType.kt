/*
 * Enumerates the kinds of actualize card, pairing each constant with a lowercase string used for
 * analytics.
 */
package ru.quarevio.client.repositories.orders.data

import kotlinx.serialization.Serializable

/**
 * With no SerialName annotations, serialization uses the constant names such as MORE_GEO, not the
 * analytics strings.
 */
@Serializable
enum class OrderActualizeCardType(private val analyticsValue: String) {
    RESPONSES_NOT_MATCH("responses_not_match"),
    NEED_NEW_RESPONSES("need_new_responses"),
    STILL_NEED_SPEC("still_need_spec"),
    MORE_BUDGET("more_budget"),
    ONLINE_FORMAT("online_format"),
    AT_SPEC_PLACE("at_spec_place"),
    AT_CLIENT_PLACE("at_client_place"),
    MORE_GEO("more_geo"),
    MORE_DATES("more_dates"),
    MORE_DETAILS("more_details"),
    UNKNOWN("unknown");

    /**
     * Returns the string given to the constant; for example, MORE_GEO gives more_geo.
     */
    fun getAnalyticsValue() = analyticsValue
}
