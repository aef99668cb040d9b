/*
 * Request whose parsed result is always true, whatever the response holds.
 */
package vk.request

import org.json.JSONObject

open class BooleanVkRequest(method: String) : VkRequest(method) {
    override fun parseResponse(responseJson: JSONObject): Boolean = true
}
