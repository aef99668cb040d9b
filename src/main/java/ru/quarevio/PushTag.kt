package ru.quarevio

import tags.SenderTag

/** A tag the push sender keeps for this device. */
sealed class PushTag(override val tagName: String, override val tagValue: String?) : SenderTag {
    class Email(email: String) : PushTag("email", email)
}
