package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset info page's arguments: the preset, the paywall it came from, and whether it books a time directly. */
@Parcelize
data class PreviousPresetPaywallArgs(
    val presetId: Long,
    val paywallType: PaywallType,
    val fromSection: FromSection,
    val isDirectOrder: Boolean = false,
) : InjectionComponent
