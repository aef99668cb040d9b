package ru.quarevio.android.wizard.impl.questions.geo.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ru.quarevio.MapPoint as PlaceSearchResult

class PlaceResultCallback(
    private val cont: Continuation<PlaceSearchResult>
) : (PlaceSearchResult?) -> Unit {
    override fun invoke(result: PlaceSearchResult?) {
        // A null result never resumes the continuation, so the coroutine stays suspended.
        result?.let { cont.resume(it) }
    }
}
