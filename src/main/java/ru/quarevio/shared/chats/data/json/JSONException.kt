package ru.quarevio.shared.chats.data.json

/**
 * The JSONException is thrown by the JSON classes when things are amiss.
 */
class JSONException : Exception {

    /**
     * Exactly one of message or cause is given here; the other stays null.
     */
    constructor(message: String?) : super(message)

    constructor(cause: Throwable?) : super(cause)
}
