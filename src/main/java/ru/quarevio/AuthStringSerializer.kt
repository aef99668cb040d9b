package ru.quarevio

/** The auth token of a finished login: a plain string, or an object holding it as "token". */
object AuthStringSerializer : StringOrFieldSerializer("AuthString", "token")
