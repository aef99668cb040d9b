package ru.quarevio.client.modules.main.data.mainitems

/** An unfinished order-wizard session: its session id, title, answers line and the service it leads to. */
data class AbandonOrderItem(
    val id: String,
    val title: String,
    val services: String,
    val isHighlighted: Boolean,
    val orderId: Long?,
) : MainListItem {
    override val type get() = MainListItem.Type.ABANDON_ORDER
}
