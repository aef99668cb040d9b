package ru.quarevio

/** What the paywall hands its child sheets: where their answers go. */
interface PaywallComponent : ModuleComponent {
    fun getDialogCallbacks(): BottomDialogCallbacks?
}
