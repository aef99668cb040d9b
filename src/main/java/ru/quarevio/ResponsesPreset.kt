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
    /**
     * Without the paywall's landing ([landing]), which the offer card leads to, the preset shows as the third design's
     * card (its name, info text and price), which leads to the preset's own screen. Nothing sends the card's price
     * period or caption, nor the placeholder (help, cancel) of an order in the preset status: those stay empty.
     */
    constructor(order: Order, preset: OrderDetails, landing: Boolean) :
        this(preset.presetId, preset.presetName, preset.presetInfo?.infoText, order.clientPrice?.toString(), preset.presetInfo,
            presetV3 = preset.orderStatusInfo.priceInfo.price.takeUnless { landing }?.let { price ->
                PresetV3(PresetV3.Card(preset.presetName.orEmpty(), preset.presetInfo?.infoText, PresetV3.Price(price.amount.toString(), price.currency, null), null), null)
            })

    class Option(val title: String, val value: String)
}
