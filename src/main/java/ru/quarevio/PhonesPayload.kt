package ru.quarevio

/** The phone numbers a chooser dialog offers, by position. */
class PhonesPayload(val phones: List<String>) : DialogPayload
