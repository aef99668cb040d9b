package ru.quarevio

/** The photos a dialog asks to send. */
class PhotosPayload(val paths: List<String>) : DialogPayload
