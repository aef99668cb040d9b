/*
 * IllegalStateException subtype whose message is always the fixed text Unauthorized.
 */
package ru.quarevio.android.network

class UnauthorizedException : IllegalStateException("Unauthorized")
