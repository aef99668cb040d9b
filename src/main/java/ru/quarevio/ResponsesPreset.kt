package ru.quarevio

/** The preset offered for an order, as the responses list shows it, made from the order and its preset. */
class ResponsesPreset(
    val id: String,
    val title: String?,
    val description: String?,
    val priceText: String?,
    val details: PresetInfo?,
    val options: List<Option> = emptyList(),
    val presetV3: PresetV3? = null
) {
    constructor(order: Order, preset: OrderDetails) :
        this(preset.presetId, preset.presetName, preset.presetInfo?.infoText, order.clientPrice?.toString(), preset.presetInfo)

    class Option(val title: String, val value: String)
}
