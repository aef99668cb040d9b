package ru.quarevio

import org.json.JSONObject

/** Reads a photo upload's reply: whether the server took the photo. */
class PhotoUploadResultParser {
    fun parse(json: JSONObject): Boolean = json.optBoolean("success", false)
}
