package ru.quarevio

/** What the responses list's rows share: none of its rows asks for more than the listener yet. */
class ResponsesActions
