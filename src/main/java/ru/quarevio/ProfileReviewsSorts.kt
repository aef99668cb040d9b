package ru.quarevio

/** The sorts the server offers for a profile's reviews, and the one its page is in. */
class ProfileReviewsSorts(val items: List<ProfileReviewsSort>, val selected: ProfileReviewsSort)
