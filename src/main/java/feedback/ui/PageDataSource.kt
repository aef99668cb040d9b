package feedback.ui

import feedback.shared.sdk.api.network.entities.Page

/**
 * Implementation of [CampaignsSource] that supplies the fields and buttons of a [Page].
 */
internal class PageDataSource(
    private val page: Page
): CampaignsSource {
    override val id: String
        get() = page.id

    override fun getCampaigns(): List<Any> {
        val fields = page.fields.map {
            FieldItem(it)
        }
        val buttons = page.buttons.map {
            ButtonItem(it)
        }
        // Fields always come before buttons, each group kept in the page's own order.
        return fields + buttons
    }
}
