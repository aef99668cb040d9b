package ru.quarevio

/** The listing's hidden specialists, kept by the listing's profile store. */
class ListingProfileDetailsSource(private val profiles: ListingRemoteSource) : ProfileDetailsSource {
    override fun getOfferStatus(orderId: String, providerId: OrderProviderId) =
        OfferStatus(providerId.profileId, providerId.profileId in profiles.getExcludedProfileIds())

    override fun discard(providerId: String) = profiles.addExcludedProfile(providerId)
}
