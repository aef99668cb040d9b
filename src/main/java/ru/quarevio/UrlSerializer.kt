package ru.quarevio

/** A URL: a plain string, or an object holding it as "url". */
object UrlSerializer : StringOrFieldSerializer("Url", "url")
