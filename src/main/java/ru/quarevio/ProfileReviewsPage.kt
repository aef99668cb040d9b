package ru.quarevio

import ru.quarevio.client.objects.ProfileReviews

/** A further page of a profile's reviews, in [sort]. */
class ProfileReviewsPage(val reviews: ProfileReviews, val sort: ProfileReviewsSort)
