package ru.quarevio

/** What the wizard player hands the screens inside it of its state: how it was started. */
interface StateComponent : ModuleComponent {
    fun moduleContext(): ModuleContext
}
