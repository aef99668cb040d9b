package ru.quarevio

/** The avatar and gender taken from a social network into the account. */
class AccountSocialNetResult(
    val avatarUrl: String?,
    val gender: String?,
)
