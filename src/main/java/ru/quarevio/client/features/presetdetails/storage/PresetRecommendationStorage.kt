/*
 * Keeps preset recommendations in memory, keyed by presetId, and guards every read and write with
 * a coroutine Mutex so that concurrent suspending callers see a consistent map.
 */
package ru.quarevio.client.features.presetdetails.storage

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.Mutex
import ru.quarevio.PresetRecommendation

class PresetRecommendationStorage {

    private val mutex = Mutex()
    private val recommendations = mutableMapOf<Long, PresetRecommendation>()

    suspend fun getRecommendation(recommendationId: Long): PresetRecommendation? {
        mutex.withLock {
            return recommendations[recommendationId]
        }
    }

    suspend fun saveRecommendations(recommendationsList: List<PresetRecommendation>) {
        mutex.withLock {
            recommendationsList.forEach {
                // An existing entry with the same presetId is replaced, so when a list holds
                // duplicates the last one wins.
                recommendations[it.presetId] = it
            }
        }
    }
}
