/*
 * Stores the user's chosen city, either by id through the repository or directly with an optional
 * phone. Both paths then add a push tag with the city id, set the saving flag in settings to false
 * and close the screen.
 */
package ru.quarevio.client.domain.usecases

import ru.quarevio.AnalyticsEvent
import ru.quarevio.City
import ru.quarevio.CityRepository
import ru.quarevio.ErrorReporter
import ru.quarevio.PreferenceKeys
import ru.quarevio.ScreenRouter
import ru.quarevio.SettingsStore
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase

class SaveCityUseCase(
    private val loadingHolder: SettingsStore,
    private val cityRepository: CityRepository,
    private val screenRouter: ScreenRouter,
    private val pushSenderAddTag: PushSenderAddTagUseCase,
    private val errorReporter: ErrorReporter
) {
    suspend fun saveCity(cityId: String) {
        // An Exception from the update is reported and not rethrown. The finally block still tags,
        // clears the flag and closes the screen, so these steps run on failure too.
        try {
            cityRepository.updateCityById(cityId)
        } catch (e: Exception) {
            errorReporter.report(e)
        } finally {
            pushSenderAddTag.addTag(AnalyticsEvent.Message(cityId))
            loadingHolder.put(PreferenceKeys.SavingState, false)
            screenRouter.close()
        }
    }

    /**
     * Applies the chosen city
     *
     * the city and, if given, its phone are stored
     * the saving flag is reset
     *
     * the screen is closed
     */
    fun applyCity(city: City, phone: CityPhone?) {
        pushSenderAddTag.addTag(AnalyticsEvent.Message(city.id))
        loadingHolder.put(PreferenceKeys.SavingState, false)
        cityRepository.setCity(city)
        // setPhone is called only for a non-null phone.
        phone?.let { cityRepository.setPhone(it) }
        screenRouter.close()
    }
}
