package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.LkSource

/** The enter-phone screen's arguments: the phone it starts with and its mode. */
class EnterPhoneConfig(val defaultPhone: String, val screenMode: PhoneScreenMode)
