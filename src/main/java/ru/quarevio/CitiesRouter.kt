/*
 * Declares the city picker's three exits: the main screen, the next screen, or closing.
 */
package ru.quarevio

import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

interface CitiesRouter {
    fun openMainScreen()

    fun openNextScreen()

    fun close()
}
