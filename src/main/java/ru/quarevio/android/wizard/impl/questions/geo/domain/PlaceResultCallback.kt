package ru.quarevio.android.wizard.impl.questions.geo.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ru.quarevio.MapPoint as PlaceSearchResult

class PlaceResultCallback(
    private val cont: Continuation<PlaceSearchResult>
) : (PlaceSearchResult?) -> Unit {
    override fun invoke(result: PlaceSearchResult?) {
        // A null result resumes with an error, so the awaiting coroutine does not stay suspended.
        if (result != null) cont.resume(result) else cont.resumeWithException(NoSuchElementException("No place found"))
    }
}
