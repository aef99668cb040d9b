package ru.quarevio

import kotlinx.parcelize.Parcelize

/** An order's id, as a screen's argument. */
@Parcelize
data class OrderId(val value: Long) : InjectionComponent
