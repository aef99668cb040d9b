/*
 * Looks up stored preset recommendations and asks the server to create an order for a preset in
 * the user's current city. Any failed or empty response is turned into an exception, so callers
 * receive either an order id or an error.
 */
package ru.quarevio.client.features.presetdetails.domain

import ru.quarevio.CommandExecutor
import ru.quarevio.PresetDetailsInteractor
import ru.quarevio.PresetRecommendation
import ru.quarevio.CityStorage
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class PresetDetailsInteractorImpl(
    private val presetStorage: PresetRecommendationStorage,
    private val requestExecutor: CommandExecutor,
    private val userSessionProvider: CityStorage
) : PresetDetailsInteractor {

    /**
     * A missing preset is an error for callers, not a null result.
     */
    override suspend fun getPresetRecommendation(presetId: Long): PresetRecommendation =
        presetStorage.getRecommendation(presetId)
            ?: throw IllegalArgumentException("Preset with id=$presetId not found")

    override suspend fun addNewOrderForPreset(presetId: Long): Long {
        // With no city stored, an empty city id is sent rather than cancelling the request.
        val cityId = userSessionProvider.getCity()?.id.orEmpty()
        val response = requestExecutor.execute(
            AddNewOrderForPresetCommand(presetId, cityId)
        )

        // A response counts as failed if it has any error, even when data was parsed, and also
        // when parsing returned null.
        val isResponseUnsuccessful = response.data == null || response.errors.isNotEmpty()
        if (isResponseUnsuccessful) {
            val msg = "Response result of ${response.requestInfo.requestId} is unsuccessful: " +
                    "data = ${response.data}, errors = ${response.errors}"
            throw UnsuccessfulResponseResultException(msg, response.requestInfo)
        }

        // This line runs only after the check, so data is non-null here.
        return response.data.orderId
    }
}
