package ru.quarevio

/** An event about a service that a screen is told of. */
sealed class ServiceEvent
