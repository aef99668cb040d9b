/*
 * Two modes, LISTING and PROFILE, that items for a profile can be shown in.
 */
package ru.quarevio.client.adapters.profile.data

enum class ProfileItemsMode {
    LISTING, PROFILE
}
