/*
 * Uploads one file per call with OkHttp, sending the file as a raw POST body with query parameters
 * that describe where it belongs, then maps the JSON reply to a result. The three upload overloads
 * run asynchronously through send and report to FileUploadCallback. uploadPhoto runs the same
 * request synchronously and returns the Photo. Every path builds its request in newCall and checks
 * the reply in reply.
 */
package ru.quarevio

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Sends files to the backend's file storage (POST files/upload under the app's endpoint) and reports
 * each reply to its callback; the returned call cancels the upload.
 */
class BotoUploader(private val baseUrl: () -> String, private val client: OkHttpClient = OkHttpClient()) {

    fun upload(request: FilesUploadRequest, callback: FileUploadCallback): Call =
        send(request.context, request.fileUri, callback, "orderId" to request.orderId.toString(),
            "wizardSessionId" to request.wizardSessionId, "fileType" to request.fileType.apiValue) {
            // The reply's id and uri give a one-element list.
            listOf(UploadedFile(it.getInt("id"), it.getString("uri")))
        }

    fun upload(request: PhotoUploadRequest, callback: FileUploadCallback): Call =
        send(request.context, request.fileUri, callback, "kind" to "account") { UploadedPhoto(Uri.parse(it.getString("uri"))) }

    /**
     * Success here means only that the reply has an id.
     */
    fun upload(request: UploadRequest, callback: FileUploadCallback): Call =
        send(request.context, request.fileUri, callback, "chatId" to request.chatId) { it.has("id") }

    /** Sends a photo of an order (none below 0: the account's photo) and waits for the reply. */
    fun uploadPhoto(filePath: String, orderId: Long): Photo {
        val params = if (orderId >= 0) arrayOf("orderId" to orderId.toString(), "fileType" to "Image") else arrayOf("kind" to "account")
        // execute blocks the calling thread. With no context, only a plain file path can be read,
        // and use closes the response.
        return newCall(null, filePath, *params).execute().use { response ->
            reply(response).let { Photo(Uri.parse(it.getString("uri")), it.getInt("id")) }
        }
    }

    private fun send(
        context: Context?,
        fileUri: String,
        callback: FileUploadCallback,
        vararg params: Pair<String, String?>,
        parse: (JSONObject) -> Any,
    ): Call {
        // newCall runs on the caller's thread, so a read failure or a bad base URL throws from
        // upload instead of reaching the callback.
        val call = newCall(context, fileUri, *params)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onError(e)

            override fun onResponse(call: Call, response: Response) {
                // runCatching sends an error status from reply and any exception thrown by parse
                // to onError alike.
                runCatching { response.use { parse(reply(it)) } }.fold(callback::onSuccess, callback::onError)
            }
        })
        return call
    }

    private fun newCall(context: Context?, fileUri: String, vararg params: Pair<String, String?>): Call {
        val uri = Uri.parse(fileUri)
        val url = "${baseUrl().trimEnd('/')}/files/upload".toHttpUrl().newBuilder().apply {
            params.forEach { (key, value) -> if (value != null) addQueryParameter(key, value) }
            addQueryParameter("name", uri.lastPathSegment ?: "file")
        }.build()
        // A plain path (a prepared image) is read as a file, a content or file URI through the resolver.
        val bytes = if (uri.scheme == null) File(fileUri).readBytes()
        else context?.contentResolver?.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("Cannot read $fileUri")
        // The whole file is held in memory as the request body.
        return client.newCall(Request.Builder().url(url).post(bytes.toRequestBody()).build())
    }

    private fun reply(response: Response): JSONObject {
        val body = JSONObject(response.body!!.string())
        // An error reply must still be JSON. Its error field becomes the message, or text such as
        // "HTTP 500" when that field is absent.
        if (!response.isSuccessful) throw IOException(body.optString("error", "HTTP ${response.code}"))
        return body
    }
}
