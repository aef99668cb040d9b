package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The installed build's numbers, for the about screen's version line. */
interface BuildInfo {
    fun buildNumber(): String
    fun versionCode(): Int
}
