package ru.quarevio

/** The service's information pages on its site [siteUrl]. */
class SiteLegalLinks(private val siteUrl: String) : LegalLinks {
    override val reviewsLink: String get() = "$siteUrl/reviews"

    override fun text(): CharSequence = siteUrl

    override fun termsOfUseUrl() = "$siteUrl/terms"

    override fun privacyPolicyUrl() = "$siteUrl/privacy"
}
