package ru.quarevio

/** The recommended preset as the main screen stored it, and a new order made from it. */
interface PresetDetailsInteractor {
    suspend fun getPresetRecommendation(presetId: Long): PresetRecommendation

    /** Creates an order for the preset in the current city and answers its id. */
    suspend fun addNewOrderForPreset(presetId: Long): Long
}
