package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The reviews screen's arguments: the count of reviews when the opener already knows it. */
@Parcelize
data class AccountReviewsArgs(override val reviewsCount: Int?) : InjectionComponent, AccountInfo
