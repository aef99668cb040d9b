package ru.quarevio

import ru.quarevio.client.repositories.profiles.data.Profile

/** Loads the profile as the listing of this order shows it. */
class ProfileLoadOptions(val orderIdentifiers: OrderIdentifiers)
