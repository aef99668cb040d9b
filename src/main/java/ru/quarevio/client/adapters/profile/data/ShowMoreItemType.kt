/*
 * Three kinds of show-more row: MORE_ABOUT_SPEC, MORE_PRICES and MORE_EXPERIENCE.
 */
package ru.quarevio.client.adapters.profile.data

enum class ShowMoreItemType {
    MORE_ABOUT_SPEC,
    MORE_PRICES,
    MORE_EXPERIENCE
}
