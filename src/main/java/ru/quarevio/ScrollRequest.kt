package ru.quarevio

/** A position the message list is asked to scroll to. */
class ScrollRequest(val position: Int, val smooth: Boolean)
