package ru.quarevio.client.objects.mappers

/**
 * Where profile items are shown: in a list or on the profile.
 */
enum class ProfileItemsMode {
    LISTING, // в списке
    PROFILE, // в профиле
}
