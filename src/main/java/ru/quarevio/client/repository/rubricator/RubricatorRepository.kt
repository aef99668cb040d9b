/*
 * Contract for loading rubricator data for a city update request, where the result callback
 * defaults to a no-op.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.CityUpdateRequest
import ru.quarevio.LoadResult

internal interface RubricatorRepository {

    fun <T> loadRubricatorData(
        cityUpdateRequest: CityUpdateRequest<out T>,
        onDataLoaded: (LoadResult<out T>) -> Unit = { }
    )
}
