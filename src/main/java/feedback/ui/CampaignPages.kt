/*
 * Supplies the page that a campaign is showing now.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Page

interface CampaignPages {
    fun currentPage(): Page
}
