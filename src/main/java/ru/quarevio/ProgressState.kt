package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction

/** Whether a screen's work is running. */
enum class ProgressState {
    Loading,
    Idle,
}
