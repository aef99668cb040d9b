package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/** A screen that gets the answers of the dialogs it opened. */
interface ActivityResultFragment {
    fun onGeoPopupResult(actionId: String, result: DialogResult?)
}
