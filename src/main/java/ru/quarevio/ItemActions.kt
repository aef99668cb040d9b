package ru.quarevio

/** What a row that stands for a method reports: its button tapped. */
enum class ItemActions {
    Click
}
