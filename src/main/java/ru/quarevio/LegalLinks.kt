package ru.quarevio

/** Addresses of the service's information pages. */
interface LegalLinks {
    val reviewsLink: String

    /** The notice under the sign-in forms that links these pages. */
    fun text(): CharSequence

    fun termsOfUseUrl(): String

    fun privacyPolicyUrl(): String
}
