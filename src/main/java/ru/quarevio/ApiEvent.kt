package ru.quarevio

/** A reply or push read from the chat socket. */
interface ApiEvent
