package ru.quarevio

/** The one phone number a dialog offers. */
class PhonePayload(val phone: String) : DialogPayload
