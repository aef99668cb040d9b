/*
 * Fills a ClickhouseEventParams receiver for a prep action click. The raw actionId is first turned
 * into a MappedProfileAction api value, and then the prep, order and location fields are copied.
 * When listingInfo is not null, ClickhouseEvent.fillParams also runs on the receiver, after the
 * section is written and before the badges.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ChatSourceInfo
import ru.quarevio.ClickhouseEventParams

internal class PrepActionClickedParams(
    private val prepId: String,
    private val actionId: String?,
    private val listingInfo: ChatSourceInfo?,
    private val fromSection: FromSection,
    private val prepBadges: List<String>,
    private val prepHasGallery: Boolean?,
    private val prepHasPhoto: Boolean,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val orderId: String,
    private val gityId: String,
    private val pServiceId: Int?,
    private val zId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        // The branches are tried in order. A null or blank actionId with a LISTING_PRE_ORDER
        // listing counts as CHAT. The listed ids map to OFFER_ORDER, OFFER_ORDER_CANCEL or CHAT,
        // and anything else passes through unchanged, including null. For example, "CHAT_ONLY"
        // yields CHAT's apiValue.
        val mappedAction = when {
            (actionId.isNullOrBlank() && listingInfo?.chatSource?.listingType == ListingType.LISTING_PRE_ORDER) ->
                MappedProfileAction.CHAT.apiValue
            actionId == "msngr_o_pchosen" || actionId == "OFFER_ORDER" ->
                MappedProfileAction.OFFER_ORDER.apiValue
            actionId == "msngr_o_pchosen0" ->
                MappedProfileAction.OFFER_ORDER_CANCEL.apiValue
            actionId == "CHAT" || actionId == "CHAT_ONLY" ->
                MappedProfileAction.CHAT.apiValue
            else ->
                actionId
        }
        params.actionApiValue = mappedAction
        // Only PREP_CHAT is rewritten, to the literal "prep_chat". Every other section sends its
        // own value.
        params.fromSectionValue = when (fromSection) {
            FromSection.PREP_CHAT -> "prep_chat"
            else -> fromSection.value
        }
        listingInfo?.let { ClickhouseEvent.fillParams(params, it) }
        params.prepBadges = prepBadges
        params.prepHasGallery = prepHasGallery
        params.prepHasPhoto = prepHasPhoto
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.orderId = orderId
        params.gityId = gityId
        params.pServiceId = pServiceId
        params.zId = zId
        // eventValue is built from the raw actionId, not from mappedAction. A null id therefore
        // renders as "null": a null id with prep "7" gives "null,7".
        params.eventValue = "$actionId,${prepId}"
    }
}
