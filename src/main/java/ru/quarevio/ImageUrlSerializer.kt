/*
 * An image URL: a plain string, or an object whose "url" holds it.
 */
package ru.quarevio

object ImageUrlSerializer : StringOrFieldSerializer("ImageUrl", "url")
