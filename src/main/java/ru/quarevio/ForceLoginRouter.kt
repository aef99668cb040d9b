package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

interface ForceLoginRouter {
    fun openAuthScreen(type: AuthStrategyType)

    /** Opens the specialists' app or its store page; [onFailure] when nothing can open it. */
    fun openBecomeSpecialist(onSuccess: (redirectedToAppStore: Boolean) -> Unit, onFailure: () -> Unit)

    fun openCitySelection(isGeoAvailable: Boolean, fromSection: FromSection)
}
