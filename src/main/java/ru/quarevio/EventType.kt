package ru.quarevio

/** An event handed to a controller (or a socket request event): a marker type. */
interface EventType
