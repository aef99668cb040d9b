package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The push token that the app-info screen's token dialog shows and hands back to copy. */
@Parcelize
class FcmTokenData(val token: String) : DialogResult
