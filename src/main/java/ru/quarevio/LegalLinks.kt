package ru.quarevio

/** Addresses of the service's information pages. */
interface LegalLinks {
    val reviewsLink: String

    /** The notice under the sign-in forms that links these pages; none unless the app's links give one. */
    fun text(): CharSequence = ""
}
