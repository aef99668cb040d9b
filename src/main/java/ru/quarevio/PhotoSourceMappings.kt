package ru.quarevio

import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AccountSocialNetType
import ru.quarevio.shared.clickhouse.data.PhotoSource

/** The network as the account's requests name it. */
fun SocialType.toAccountSocialNetType(): AccountSocialNetType = AccountSocialNetType.valueOf(name)

/** The network as the photo source of the analytics events. */
fun SocialType.toPhotoSource(): PhotoSource = PhotoSource.valueOf(name)

/** The network's name in the sign-in events; "unknown" when the failure did not say. */
fun clickhouseSocialType(type: SocialType?): String = type?.toAnalyticsName() ?: "unknown"

/** The first of the chosen photos' paths, if any is not blank. */
fun List<String>.firstPathOrNull(): String? = firstOrNull { it.isNotBlank() }
