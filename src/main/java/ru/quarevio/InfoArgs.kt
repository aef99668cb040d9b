package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The info slide's arguments: which info it shows. */
@Parcelize
data class InfoArgs(val type: InfoType) : InjectionComponent
