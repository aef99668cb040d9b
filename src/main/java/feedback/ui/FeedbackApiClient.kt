/*
 * Wraps a Volley request queue to call the feedback backend. Campaigns, visits and screenshots are
 * exposed as RxJava Singles, while attribute checks and toggles suspend a coroutine. Each call
 * builds a URL through urlBuilderFactory and fills its placeholders. It then hands a request
 * object to the shared queue and routes the Volley callback back to the caller. All three lateinit
 * properties must be assigned before the first call, because the queue and every URL are built
 * from them.
 */
package feedback.ui

import android.content.Context
import android.graphics.Bitmap
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import feedback.shared.sdk.api.network.entities.CheckAttributesResponse
import feedback.shared.sdk.api.network.entities.GetCampaignsResponse
import feedback.shared.sdk.api.network.entities.PostScreenshotResponse
import feedback.shared.sdk.api.network.entities.PostVisitsRequest
import feedback.shared.sdk.api.network.entities.PostVisitsResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale

class FeedbackApiClient {
    lateinit var urlBuilderFactory: PresenterFactory
    lateinit var settings: Settings
    lateinit var applicationContext: Context

    /**
     * Built on first use, so applicationContext must already be set. If creating the stack with
     * the custom socket factory throws, a default HurlStack is used instead.
     */
    val requestQueue: RequestQueue by lazy {
        val stack: HurlStack = try {
            HurlStack(null, SocketFactoryProvider())
        } catch (e: Exception) {
            HurlStack()
        }
        Volley.newRequestQueue(applicationContext, stack)
    }

    /**
     * Each read returns a new Single, and nothing is queued until that Single is subscribed.
     */
    val campaigns: Single<GetCampaignsResponse>
        get() = Single.create { emitter ->
            val getUrl = urlBuilderFactory.create(ApiEndpoint.GET_CAMPAIGNS)
            getUrl.placeholders["{uid}"] = DeviceIdentity.uid(applicationContext)
            // The default locale becomes a BCP 47 tag, for example "en-US".
            getUrl.placeholders["{language}"] = Locale.getDefault().toLanguageTag()

            val getCampaignsRequest = GetCampaignsRequest(
                getUrl,
                { campaigns -> onCampaignsSuccess(emitter, campaigns) },
                { error -> onCampaignsError(emitter, error) }
            )
            requestQueue.add(getCampaignsRequest)
        }

    private fun onCampaignsError(
        emitter: SingleEmitter<GetCampaignsResponse>,
        volleyError: VolleyError,
    ) {
        // Emitting after disposal would send the error to RxJava's global error handler, so
        // disposed subscribers are skipped. fillInStackTrace records the callback's stack on the
        // VolleyError.
        if (!emitter.isDisposed)
            emitter.onError(volleyError.fillInStackTrace())
    }

    private fun onCampaignsSuccess(
        emitter: SingleEmitter<GetCampaignsResponse>,
        campaigns: GetCampaignsResponse,
    ) {
        if (!emitter.isDisposed)
            emitter.onSuccess(campaigns)
    }

    /**
     * A null response body is replaced with PostVisitsResponse("ok") because a Single cannot emit
     * null.
     */
    fun postVisits(id: Int): Single<PostVisitsResponse> {
        return Single.create { emitter ->
            val request = PostVisitsVolleyRequest(
                urlBuilderFactory.create(ApiEndpoint.POST_VISITS),
                PostVisitsRequest(id),
                { response -> onVisitsSuccess(emitter, response ?: PostVisitsResponse("ok")) },
                { error -> onVisitsError(emitter, error) }
            )
            requestQueue.add(request)
        }
    }

    /**
     * Posts one screenshot answer together with its bitmap. As in postVisits, a null body becomes
     * an "ok" response.
     */
    fun postScreenshots(screenshots: Pair<ScreenshotAnswer, Bitmap>): Single<PostScreenshotResponse> {
        return Single.create { emitter ->
            val request = PostScreenshotsVolleyRequest(
                screenshots,
                urlBuilderFactory.create(ApiEndpoint.POST_SCREENSHOTS),
                { response -> onScreenshotsSuccess(emitter, response ?: PostScreenshotResponse("ok")) },
                { error -> onScreenshotsError(emitter, error) }
            )
            requestQueue.add(request)

        }
    }

    /**
     * The continuation goes to CheckAttributesRequest, which is left to resume it. The debug
     * placeholder is filled as "true" or "false", and a null attribute list is passed on
     * unchanged.
     */
    suspend fun checkAttributes(id: Int, attributes: List<String>?): CheckAttributesResponse {
        val getUrl = urlBuilderFactory.create(ApiEndpoint.CHECK_ATTRIBUTES)
        getUrl.placeholders["{campaignId}"] = id.toString()
        getUrl.placeholders["{debug}"] = settings.debug.toString()

        return suspendCancellableCoroutine { continuation ->
            val request = CheckAttributesRequest(attributes, getUrl, continuation)
            requestQueue.add(request)
        }
    }

    /**
     * Follows the same pattern as checkAttributes but fills no placeholders. The result type is
     * Any, so callers must cast it.
     */
    suspend fun getToggles(): Any {
        return suspendCancellableCoroutine { continuation ->
            val request = GetTogglesRequest(
                urlBuilderFactory.create(ApiEndpoint.GET_TOGGLES),
                continuation
            )
            requestQueue.add(request)
        }
    }

    private fun onScreenshotsSuccess(
        emitter: SingleEmitter<PostScreenshotResponse>,
        response: PostScreenshotResponse,
    ) {
        if (!emitter.isDisposed)
            emitter.onSuccess(response)
    }

    private fun onVisitsSuccess(
        emitter: SingleEmitter<PostVisitsResponse>,
        response: PostVisitsResponse,
    ) {
        if (!emitter.isDisposed)
            emitter.onSuccess(response)
    }

    private fun onScreenshotsError(
        emitter: SingleEmitter<PostScreenshotResponse>,
        volleyError: VolleyError,
    ) {
        if (!emitter.isDisposed)
            emitter.onError(volleyError.fillInStackTrace())
    }

    private fun onVisitsError(
        emitter: SingleEmitter<PostVisitsResponse>,
        volleyError: VolleyError,
    ) {
        if (!emitter.isDisposed)
            emitter.onError(volleyError.fillInStackTrace())
    }
}
