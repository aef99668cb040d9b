/*
 * Declares the contract for items that report both an integer view type and a Type constant. Type
 * binds each constant to a distinct number, and fromViewType maps such a number back to its
 * constant.
 */
package ru.quarevio.client.modules.responses.data

interface ResponsesItem {

    enum class Type(
        val viewType: Int,
    ) {
        RESPONSE_SPECIALIST(12),
        RESPONSE_SUPPORT(13),
        LISTING_BUTTON(30),
        RESPONSES_PLACEHOLDER(45),
        COMPLETE_WIZARD(46),
        EMPTY_STATE(47),
        SHOW_MORE(48),
        PROMOTIONAL_TITLE(49),
        PROMOTIONAL_PROFILE(50),
        CROSS_SELL(52),
        PRESET(60),
        PRESET_PLACEHOLDER(62),
        ORDER_PUBLISHED_PLACEHOLDER(70),
        ORDER_HIDE_PLACEHOLDER(71),
        ORDER_NOT_STARTED_PLACEHOLDER(72),
        CREATE_NEW_ORDER_PLACEHOLDER(73)
        ;

        companion object {
            fun fromViewType(viewType: Int): Type {
                // The lookup throws NoSuchElementException for any number no constant carries,
                // such as 14 or 31.
                return values().first { it.viewType == viewType }
            }
        }
    }

    fun getViewType(): Int

    fun getType(): Type

}
