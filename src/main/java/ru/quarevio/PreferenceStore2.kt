package ru.quarevio

/** The geocoder's name for the device's flags. */
typealias PreferenceStore2 = KeyValueStorage
