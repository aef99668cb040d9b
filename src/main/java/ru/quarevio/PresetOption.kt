package ru.quarevio

import ru.quarevio.client.features.paywall.list.items.PaywallItem

/** A row of the preset paywall's list. */
interface PresetOption : PaywallItem
