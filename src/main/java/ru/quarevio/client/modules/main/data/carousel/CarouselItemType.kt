/*
 * Defines the carousel item kinds, each with a fixed numeric view type.
 */
package ru.quarevio.client.modules.main.data.carousel

internal enum class CarouselItemType(val viewType: Int) {

    SERVICE_RECOMMENDATION(908),
    FRIEND_RECOMMENDATION(909),
    PRESET_RECOMMENDATION(910);

    companion object
}
