/*
 * Loads project suggestions from the bundled recommendations.json asset on a background IO
 * coroutine started at construction, and exposes them as a concurrent map from projectId to its
 * suggestion list. The file is read as a JSON array of objects, each with a projectId and a
 * suggest array whose entries carry a name, a serviceId and a projectId read with getStringOrNull.
 * If the asset cannot be read, the map ends up empty.
 */
package ru.quarevio.client.repository.recommendations.datasource

import android.content.Context
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import kotlinx.coroutines.Dispatchers
import ru.quarevio.CollectionUtils
import ru.quarevio.CoroutineLauncher
import ru.quarevio.LogcatLogger
import ru.quarevio.ProjectSuggestion
import ru.quarevio.getStringOrNull

class RecommendationsPackageDataSource(context: Context) {

    companion object {
        private const val RECOMMENDATIONS_FILENAME = "recommendations.json"
        private const val TAG = "Logger TAG"
    }

    /**
     * Each instance gets its own scope from ScopeWrapper, so the load runs independently of any
     * caller's coroutine.
     */
    private val scopeWrapper = CoroutineLauncher(ScopeWrapper)

    /**
     * Assigned only when the background load finishes. Reading it earlier throws
     * UninitializedPropertyAccessException, so callers must not access it until the load is done.
     */
    lateinit var suggestionsByProject: ConcurrentHashMap<String, List<ProjectSuggestion>>

    init {
        scopeWrapper.launch(Dispatchers.IO) {
            val json = try {
                val `is` = context.assets.open(RECOMMENDATIONS_FILENAME)
                // The buffer is sized from available() and filled by a single read call.
                val size = `is`.available()
                val buffer = ByteArray(size)
                `is`.read(buffer)
                `is`.close()
                String(buffer, Charset.forName("UTF-8"))
            } catch (e: IOException) {
                LogcatLogger.logError(TAG, e)
                null
            }
            suggestionsByProject = if (json != null) {
                val array = JSONArray(json)
                // Example: [{"projectId":"7","suggest":[{"name":"Cleaning","serviceId":12}]}]
                // yields the key "7" mapped to one ProjectSuggestion with name Cleaning, serviceId
                // 12 and the projectId returned by getStringOrNull.
                ConcurrentHashMap(CollectionUtils.toMap((0 until array.length()).map { index ->
                    with(array.getJSONObject(index)) {
                        val projectId = getString("projectId")
                        projectId to with(getJSONArray("suggest")) {
                            (0 until length()).map {
                                // Each entry requires name and serviceId, read through getString
                                // and getInt, while projectId goes through getStringOrNull.
                                with(getJSONObject(it)) {
                                    ProjectSuggestion(
                                        name = getString("name"),
                                        serviceId = getInt("serviceId"),
                                        projectId = getStringOrNull("projectId")
                                    )
                                }
                            }
                        }
                    }
                }))
            } else ConcurrentHashMap()
        }
    }
}
