package ru.quarevio

/** A row of a preset's option list: its name and its text. */
data class PresetOptionItem(val id: String?, val label: String?)
