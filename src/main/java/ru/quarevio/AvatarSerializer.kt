package ru.quarevio

/** An avatar URL: a plain string, or an object holding it as "url". */
object AvatarSerializer : StringOrFieldSerializer("Avatar", "url")
