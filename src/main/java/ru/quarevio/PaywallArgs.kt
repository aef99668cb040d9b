package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The paywall screen's arguments: the order the preset is offered for. */
@Parcelize
data class PaywallArgs(val orderId: Long) : InjectionComponent
