/*
 * Maps each profile list row kind to its adapter view type code. fromViewType searches the
 * constants linearly and returns the match, so fromViewType(19) gives PRICE. A code with no
 * constant makes first throw NoSuchElementException, so any new row kind needs a code that no
 * other constant uses.
 */
package ru.quarevio.client.lists.profile.items

enum class ProfileItemType(val viewType: Int) {
    COMPLETE_UC(10),
    HEADER(11),
    BADGES(12),
    ACTIONS(13),
    SALE(14),
    ALBUMS(145),
    PORTFOLIO(15),
    INFO(16),
    LISTING_EXPERIENCE(17),
    EXPERIENCE(18),
    PRICE(19),
    TITLE(20),
    PLACES(21),
    SHOW_MORE(22),
    SHOW_MORE_ABOUT_SPEC(23),
    PRAISE(24),
    NO_REVIEWS(25),
    REVIEWS_RATING(26),
    REVIEWS_FILTERS(27),
    REVIEWS_FILTERS_SKELETON(28),
    REVIEWS_HISTOGRAM(29),
    REVIEWS_SORT_TYPE(30),
    REVIEW(31),
    REVIEW_REPLY(32),
    REVIEW_PHOTOS(33),
    REVIEW_PRICE(34),
    REVIEWS_LOADING(35),
    REVIEWS_LOADING_ERROR(36),
    FRIEND_RECOMMENDATION(37);
    companion object {
        fun fromViewType(viewType: Int) = values().first { it.viewType == viewType }
    }
}
