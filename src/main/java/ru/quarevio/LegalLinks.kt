package ru.quarevio

/** Addresses of the service's information pages. */
interface LegalLinks {
    val reviewsLink: String

    /** The notice under the sign-in forms that links these pages. */
    fun text(): CharSequence

    fun termsOfUseUrl(): String

    fun privacyPolicyUrl(): String

    /** The specialist's page on the service's site, beside [reviewsLink] (the site's `/profile/<id>`). */
    fun getProfileLink(profileId: String?): String =
        android.net.Uri.parse(reviewsLink).buildUpon().path("profile/${profileId.orEmpty()}").build().toString()
}
