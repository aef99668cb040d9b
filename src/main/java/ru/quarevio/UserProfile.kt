package ru.quarevio

/** The client as the micro-profile preview shows it. */
data class UserProfile(
    val id: String,
    val name: String,
    val avatarLink: String,
    val registrationYear: String,
)
