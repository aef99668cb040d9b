package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.modules.main.data.carousel.CarouselItemType

/** A horizontal row of cards of one kind. */
internal data class CarouselItem(val items: List<MainListItem>, val carouselType: CarouselItemType, val title: String) : MainListItem {
    override val type get() = MainListItem.Type.CAROUSEL
}
