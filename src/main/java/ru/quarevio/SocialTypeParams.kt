package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType

/** The login type that analytics events carry: the social network's server value, or "phone". */
val SocialType?.socialTypeParam: String
    get() = this?.serverValue ?: "phone"

fun SocialType?.socialTypeCode(): String = socialTypeParam

fun authTypeOf(socialType: SocialType?): String = socialType.socialTypeParam

/** The name analytics gives the social network of a login. */
fun SocialType.trackingName(): String = serverValue
