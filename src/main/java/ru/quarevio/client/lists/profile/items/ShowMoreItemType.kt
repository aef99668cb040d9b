/*
 * Lists the kinds of show-more rows, with no codes or data attached.
 */
package ru.quarevio.client.lists.profile.items

enum class ShowMoreItemType {
    MORE_ABOUT_SPEC,
    MORE_PRICES,
    MORE_EXPERIENCE,
    MORE_PHOTOS
}
