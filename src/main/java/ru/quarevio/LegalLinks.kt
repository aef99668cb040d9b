package ru.quarevio

/** Addresses of the service's information pages. */
interface LegalLinks {
    val reviewsLink: String
}
