/*
 * enqueue() is the single entry point. It posts screenshots directly; any other payload becomes
 * its request body, is stored as JSON, and then flush() drains the cache in order under a mutex.
 * send() rebuilds each URL and body, then waits for Volley's callback.
 */
package feedback.ui

import android.graphics.Bitmap
import com.android.volley.Response
import com.android.volley.VolleyError
import feedback.shared.sdk.api.network.entities.CampaignPagesResult
import feedback.shared.sdk.api.network.entities.PostCampaignAnswersRequest
import feedback.shared.sdk.api.network.entities.PostVisitsRequest
import feedback.shared.sdk.api.network.entities.RequestType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The SDK's upload queue. Each request is kept in the request cache, oldest first, until the server
 * has taken it; a failed send leaves it there for the next enqueue.
 */
class FeedbackInteractor(
    private val networkApi: FeedbackApiClient,
    private val logEvents: ErrorReporter,
    private val settings: Settings,
    private val requestCache: RequestCache,
    private val eventTracker: EventTracker,
    private val campaigns: Map<String, Any?>,
    private val copyrightHolder: CopyrightHolder
) {
    /**
     * Lets only one flush run at a time, so two concurrent enqueue calls can't send the same head
     * request twice.
     */
    private val sending = Mutex()

    @Suppress("UNCHECKED_CAST")
    suspend fun enqueue(type: RequestType, payload: Any) {
        if (type == RequestType.POST_SCREENSHOT) {
            // A bitmap isn't kept in the cache: the screenshot goes out at once.
            suspendCoroutine { continuation ->
                networkApi.postScreenshots(payload as Pair<ScreenshotAnswer, Bitmap>).subscribe(
                    { continuation.resume(Unit) },
                    {
                        logEvents.logEvent(LogMessage.EXCEPTION, it.toString())
                        // Resumes on failure as well, so the caller sees a screenshot error only
                        // in the log.
                        continuation.resume(Unit)
                    }
                )
            }
            return
        }
        val body = when (type) {
            // Made once here, so every resend carries the same time and so the same Idempotency-Key.
            RequestType.POST_ANSWERS -> (payload as CampaignPagesResult).let {
                PostCampaignAnswersRequest(it.campaignId, DeviceIdentity.uid(networkApi.applicationContext), Date(), it.pages, it.properties)
            }
            // A visits payload must be an Int; any other type makes this cast throw.
            RequestType.POST_VISITS -> PostVisitsRequest(payload as Int)
            else -> payload
        }
        // Stored before sending, so a failed send still leaves the request queued.
        requestCache.enqueue(QueuedRequest(type, JsonUtils.toJson(body)))
        flush()
    }

    private suspend fun flush() = sending.withLock {
        while (!requestCache.isEmpty()) {
            // A null head ends the drain as if the cache were empty.
            val request = requestCache.peek() ?: return
            val error = send(request)
            if (error != null) {
                logEvents.logEvent(LogMessage.EXCEPTION, error.toString())
                // Status 0 marks an error that carries no HTTP response, such as a timeout.
                eventTracker.trackError(error.networkResponse?.statusCode ?: 0, request.type.name)
                // Returning here keeps the failed request, and every request behind it, in order
                // for the next flush.
                return
            }
            if (request.type == RequestType.POST_ANSWERS) {
                logEvents.logEvent(LogMessage.EVENT_DONE, request.payload.orEmpty())
            }
            // A request is removed only once the server has accepted it.
            requestCache.removeFirst()
        }
    }

    private suspend fun send(request: QueuedRequest): VolleyError? = suspendCoroutine { continuation ->
        val endpoint = when (request.type) {
            RequestType.POST_ANSWERS -> ApiEndpoint.POST_ANSWERS
            RequestType.POST_VISITS -> ApiEndpoint.POST_VISITS
            RequestType.POST_SCREENSHOT -> ApiEndpoint.POST_SCREENSHOTS
            RequestType.GET_CAMPAIGNS -> ApiEndpoint.GET_CAMPAIGNS
        }
        val url = networkApi.urlBuilderFactory.create(endpoint)
        // {projectId} takes the same value as {appId}, or an empty string if {appId} is absent.
        url.placeholders["{projectId}"] = url.placeholders["{appId}"].orEmpty()
        val body: Any? = when (request.type) {
            // The stored JSON is parsed back into a typed body so the request can serialize it
            // again; other types become Gson's generic maps and lists.
            RequestType.POST_ANSWERS -> request.payload?.let { JsonUtils.fromJson(it, PostCampaignAnswersRequest::class.java) }
            RequestType.POST_VISITS -> request.payload?.let { JsonUtils.fromJson(it, PostVisitsRequest::class.java) }
            else -> request.payload?.let { JsonUtils.fromJson(it, Any::class.java) }
        }
        // Success resumes with null and failure resumes with the VolleyError, so send() returns
        // network errors rather than throwing them.
        networkApi.requestQueue.add(PostVisitsVolleyRequest(
            url, body, Response.Listener { continuation.resume(null) }, Response.ErrorListener { continuation.resume(it) }
        ))
    }
}
