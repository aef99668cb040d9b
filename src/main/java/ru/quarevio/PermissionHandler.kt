package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException
import ru.quarevio.android.wizard.impl.objects.Answer

/** The player's router as a map choice question sees it: the place search and the location settings. */
interface PermissionHandler {
    /** Opens the place search of the question [contextId] with its current choice. */
    fun showAutocompleteSuggest(
        label: String,
        contextId: Int,
        initChoice: Answer.ChoiceAnswer?,
        departurePoint: GeoSource?,
        departureDate: String?,
        departureTime: String?
    )

    /** Shows the settings resolution of [apiException]; [onFailure] runs when it can't be shown. */
    fun confirmLocationSettings(apiException: ResolvableApiException, onFailure: () -> Unit)
}
