package ru.quarevio

/** What the create-order toolbar shows of the specialists: nothing, a subtitle, or the specialists' button. */
sealed class CreateOrderProfilesButtonState {
    object None : CreateOrderProfilesButtonState()

    data class Subtitle(val text: String) : CreateOrderProfilesButtonState()

    data class Specialists(val text: String) : CreateOrderProfilesButtonState()
}
