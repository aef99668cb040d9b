package ru.quarevio

/** The third preset design: its card (texts and price) and the placeholder a preset order shows, with its help and cancel. */
class PresetV3(val card: Card, val placeholder: Placeholder?) {
    class Card(val title: String, val subtitle: String?, val price: Price?, val caption: String?)

    class Price(val value: String?, val currency: String?, val period: String?)

    class Placeholder(
        val title: String,
        val description: String,
        val buttons: List<Button>,
        val cancelBlock: CancelBlock?
    ) {
        fun helpButton(): Button = buttons.first { it.id == HELP }
        fun cancelButton(): Button? = buttons.firstOrNull { it.id == CANCEL }
    }

    class Button(val id: String, val title: String, val url: String?)

    class CancelBlock(val title: String, val message: String, val actions: List<Button>)

    companion object {
        const val HELP = "help"
        const val CANCEL = "cancel"
    }
}
