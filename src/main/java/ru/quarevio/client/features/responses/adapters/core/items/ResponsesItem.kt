/*
 * Defines the rows of the responses list. Each item reports a Type, and its viewType defaults to
 * that type's fixed integer code. This lets an adapter map a view type code back to a Type through
 * fromViewType.
 */
package ru.quarevio.client.features.responses.adapters.core.items

interface ResponsesItem {
    val type: Type
    val viewType: Int
        get() = type.viewType

    enum class Type(val viewType: Int) {
        RESPONSE_SPECIALIST(12),
        RESPONSE_SUPPORT(13),
        RESPONSE_SPECIALIST_BANNED(17),
        LISTING_BUTTON(30),
        RESPONSES_PLACEHOLDER(45),
        EMPTY_STATE(47),
        SHOW_MORE(48),
        CROSS_SELL(52),
        PRESET(60),
        PRESET_PLACEHOLDER(62),
        PRESET_V3(63),
        PRESET_PLACEHOLDER_V3(64),
        ORDER_PUBLISHED_PLACEHOLDER(70),
        ORDER_HIDE_PLACEHOLDER(71),
        ORDER_NOT_STARTED_PLACEHOLDER(72),
        ORDER_CANCELED_PLACEHOLDER(73),
        REQUEST_ADDITIONAL_RESPONSES(74),
        MACHINERY_LISTING_BLOCK(80),
        MACHINERY_EMPTY_SPACE(81),
        MACHINERY_VIEWS(82),
        MACHINERY_TITLE_SUBTITLE_BLOCK(83),
        MACHINERY_PLACEHOLDER(84);

        companion object {
            /**
             * Returns the constant whose code equals type. All codes are distinct, so at most one
             * matches. An unknown code such as 99 makes first throw NoSuchElementException.
             */
            fun fromViewType(type: Int): Type = values().first { it.viewType == type }
        }
    }
}
