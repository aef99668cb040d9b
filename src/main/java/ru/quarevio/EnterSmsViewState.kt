package ru.quarevio

/** The saved state of the account's enter-phone, SMS, name and e-mail screens, handed to their presenters. */
class EnterSmsViewState
