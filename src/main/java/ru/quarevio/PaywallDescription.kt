package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The text under a bought preset: a prefix, a link and a footer. */
@Parcelize
data class PaywallDescription(val prefix: String, val linkText: String, val footer: String?) : Parcelable
