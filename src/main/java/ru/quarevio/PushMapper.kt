package ru.quarevio

/** Turns pushes into what the notification centre shows. */
interface PushMapper
