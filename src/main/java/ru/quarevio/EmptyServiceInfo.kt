/*
 * Maps a recommendation's service JSON to a PServiceInfo.
 */
package ru.quarevio

import java.text.Normalizer
import java.util.Locale
import org.json.JSONObject
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** Reads a service (`_id`, `name`, `hasWizard`, `project._id`) of a recommendation. */
object EmptyServiceInfo {
    /**
     * getInt and getString throw JSONException when _id or name is missing. A missing hasWizard
     * becomes false, and a missing project object leaves projectId null.
     */
    fun parse(json: JSONObject): PServiceInfo = PServiceInfo(
        id = json.getInt("_id"),
        name = json.getString("name"),
        hasWizard = json.optBoolean("hasWizard", false),
        projectId = json.optJSONObject("project")?.optStringOrNull("_id"),
    )
}
