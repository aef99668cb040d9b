package ru.quarevio

/** The message list was scrolled: whether its end is out of sight. */
class ScrollEvent(val scrolled: Boolean)
