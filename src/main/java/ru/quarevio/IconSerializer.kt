package ru.quarevio

/** An icon's code: sent as a plain string, or as an object whose "code" names it. */
object IconSerializer : StringOrFieldSerializer("Icon", "code")
