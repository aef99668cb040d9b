/*
 * Holds a rating, which may be null, and a count of reviews.
 */
package ru.quarevio

class AuthorActivity(val rating: String?, val reviewsCount: Int)
