/*
 * Lists the sections a review send can start from, each with its string value.
 */
package ru.quarevio.client.objects

enum class ReviewSendLandFromSection(val value: String) {
    CHAT("chat"),
    MY_ORDERS("page_my_orders"),
    MAIN_SCREEN("page_main_screen"),
    PAGE_PREP("page_prep"),
    DIRECT("direct");
    companion object
}
