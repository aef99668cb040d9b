package ru.quarevio

import ru.quarevio.client.lists.profile.items.ProfileItemType

/** The rows the profile list shows, and the row type to scroll to once they are shown (null: stay). */
data class ProfileItemsBundle(val items: List<ProfileItem>, val scrollTo: ProfileItemType?)
