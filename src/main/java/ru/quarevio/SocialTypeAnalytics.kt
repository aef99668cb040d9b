package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType

/** The network's name in the analytics events. */
fun SocialType.toAnalyticsName(): String = name.lowercase()
