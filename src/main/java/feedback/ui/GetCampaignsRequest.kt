/*
 * GET request for the campaign list. The reply is parsed into GetCampaignsResponse and goes to the
 * listener, or to the error listener on failure.
 */
package feedback.ui

import com.android.volley.Response
import feedback.shared.sdk.api.network.entities.GetCampaignsResponse

internal class GetCampaignsRequest(
    urlBuilder: Presenter,
    listener: Response.Listener<GetCampaignsResponse>,
    errorListener: Response.ErrorListener
) : BaseVolleyRequest<GetCampaignsResponse>(Method.GET, urlBuilder.url, GetCampaignsResponse::class.java, listener, errorListener)
