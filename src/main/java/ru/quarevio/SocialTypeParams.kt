package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType

/** The login type that analytics events carry: the social network's server value, or "phone". */
val SocialType?.socialTypeParam: String
    get() = this?.serverValue ?: "phone"

fun SocialType?.socialTypeCode(): String = socialTypeParam
