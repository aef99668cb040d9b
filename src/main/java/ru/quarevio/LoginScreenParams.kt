package ru.quarevio

/** How the login host opens again: after a logout or not. */
data class LoginScreenParams(val isAfterLogout: Boolean = false)
