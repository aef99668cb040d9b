package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The recommended preset screen's argument. */
@Parcelize
data class PresetId(val value: Long) : InjectionComponent
