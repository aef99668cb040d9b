package ru.quarevio

/** A chat's additional action that a dialog asks to confirm. */
class AdditionalActionPayload(val actionId: String, val chatId: String) : DialogPayload
