package ru.quarevio

/** Where the preset screen's rows lead; its rows open nothing of their own yet. */
interface PresetNavigator
