/*
 * Sends JSON, GraphQL and multipart photo requests through one OkHttpClient. request, query and
 * upload only build the Request and all pass it to execute, which enqueues it and posts the parsed
 * value or the error to the main thread.
 */
package ru.quarevio

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * The old wizard's REST client: posts JSON to a URL, a GraphQL query to baseUrl's /graphql, or a
 * file with its parameters to the photo endpoint under baseUrl; it parses the JSON reply off the
 * main thread and reports on the main thread.
 */
open class NetworkProviderApi(private val baseUrl: String, private val client: OkHttpClient = OkHttpClient()) {

    /**
     * Every success and error callback is posted through this, whatever thread OkHttp calls back
     * on.
     */
    private val main = Handler(Looper.getMainLooper())

    fun <T> request(url: String, body: JSONObject, parse: (JSONObject) -> T, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        // The whole JSON object is serialized as the POST body with the utf-8 JSON media type.
        val request = Request.Builder().url(url).post(body.toString().toRequestBody(JSON)).build()
        execute(request, parse, onSuccess, onError)
    }

    /**
     * Strips the query's common indentation with trimIndent, then wraps it and the variables in a
     * body with the keys query and variables.
     */
    fun <T> query(query: String, valuesJson: JSONObject, parser: (JSONObject) -> T, onLoaded: (T) -> Unit, onError: (Throwable) -> Unit) =
        request("$baseUrl$GRAPHQL_PATH", JSONObject().put("query", query.trimIndent()).put("variables", valuesJson), parser, onLoaded, onError)

    fun <T> upload(params: JSONObject, fileName: String, parse: (JSONObject) -> T, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        val file = File(fileName)
        // Only a png extension, in any letter case, is sent as image/png; any other file, such as
        // photo.heic, is labelled image/jpeg.
        val type = if (file.extension.lowercase() == "png") "image/png" else "image/jpeg"
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("params", params.toString())
            .addFormDataPart("file", file.name, file.asRequestBody(type.toMediaType()))
            .build()
        execute(Request.Builder().url("$baseUrl$PHOTO_PATH").post(body).build(), parse, onSuccess, onError)
    }

    private fun <T> execute(request: Request, parse: (JSONObject) -> T, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = runCatching {
                    // use closes the response even when the status check or parsing throws.
                    response.use {
                        // A non-2xx status becomes an IOException, so it reaches onError through
                        // the same runCatching as a parse failure.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code} from ${request.url}")
                        // Parsing runs on OkHttp's thread; a body that is not a JSON object throws
                        // here and ends up in onError.
                        parse(JSONObject(it.body!!.string()))
                    }
                }
                main.post { result.fold(onSuccess, onError) }
            }
        })
    }

    companion object {
        const val PHOTO_PATH = "/wizard/photo"
        const val GRAPHQL_PATH = "/graphql"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
