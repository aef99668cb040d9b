package ru.quarevio

/** What a screen hands the dialogs it opens. */
interface CommonComponent : ModuleComponent {
    fun errorHandler(): ErrorHandler
}
