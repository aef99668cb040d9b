package ru.quarevio

/** What the create-order screen does for its view model. */
sealed class CreateOrderViewEffect : ViewEffect {
    /** Back: the wizard goes a slide back if it can, else the screen closes. */
    object Back : CreateOrderViewEffect()

    /** The photos the client added go up with the created order. */
    class UploadPhotos(val photoUris: List<String>, val orderId: Long) : CreateOrderViewEffect()
}
