package ru.quarevio

/** The experience row at [position] of the profile list, opened or closed. */
data class ExperienceItemState(val position: Int, val isExpanded: Boolean)
