/*
 * Builds a JSON request from a WizardMethod, runs it through the repository's execute operation
 * and suspends the caller until a callback arrives. Each nullable field is copied only when
 * present, so absent values leave their keys out rather than being sent as null. The finished
 * object is wrapped under an "input" key before sending.
 */
package ru.quarevio.android.wizard.impl.player.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.ApiMethod
import ru.quarevio.ExecuteMethodOperation
import ru.quarevio.ModuleProvider
import ru.quarevio.ResultParser
import ru.quarevio.TagsRepository
import ru.quarevio.WizardMethod
import ru.quarevio.android.wizard.impl.objects.WizardResult

class PlayerInteractor(private val api: TagsRepository) {
	/**
	 * suspendCoroutine lets the continuation be resumed only once, so api.execute must call
	 * exactly one of onComplete or onError, and only once.
	 */
	suspend fun executeMethod(method: WizardMethod): WizardResult = suspendCoroutine { cont ->
		val operation = ApiMethod.OperationRegistryEntry.resolve(ExecuteMethodOperation.EXECUTE)
		val input = JSONObject().apply {
			put("method", method.methodName)

			method.sessionId?.let {
				put("sessionId", it)
			}

			method.nodeId?.let {
				put("nodeId", it)
			}

			method.answers?.let {
				val answersArray = JSONArray()
				it.forEach { singleAnswer ->
					val jsonAnswer = JSONObject().apply {
						put("questionId", singleAnswer.questionId)
						val array = JSONArray()
						singleAnswer.answers.forEach {
							array.put(ModuleProvider.serialize(it))
						}
						put("answers", array)
					}
					answersArray.put(jsonAnswer)
				}
				put("answers", answersArray)
			}

			method.parameters?.let {
				val paramsObject = JSONObject().apply {
					put("domain", it.domain)
					it.pserviceId?.let {
						put("pserviceId", it)
					}
					it.siteId?.let {
						put("siteId", it)
					}
					it.searchTerm?.let {
						put("searchTerm", it)
					}
					it.profileIds?.let { profileIds ->
						val array = JSONArray()
						profileIds.forEach {
							array.put(it)
						}
						put("profileIds", array)
					}
					// forceNew is always sent, unlike the optional fields around it.
					put("forceNew", it.forceNew)
					// marketingData is always added, even as an empty object {} when partnership,
					// appsflyerId and advertisingId are all null.
					val marketingData = JSONObject().apply {
						it.partnership?.let { put("partnership", it) }
						it.appsflyerId?.let { put("appsflyerId", it) }
						it.advertisingId?.let { put("advertisingId", it) }
					}
					put("marketingData", marketingData)
					it.nodeId?.let {
						put("nodeId", it)
					}
					it.orderIdToRepeatSession?.let {
						put("orderIdToRepeatSession", it)
					}
				}
				put("parameters", paramsObject)
			}
		}
		// The callbacks resume the suspended caller: a result parsed by ResultParser::parse is
		// returned, and an error is rethrown at the suspension point.
		api.execute(
				operation = operation,
				input = JSONObject().put("input", input),
				withSecurity = false,
				resultParser = ResultParser::parse,
				onComplete = cont::resume,
				onError = cont::resumeWithException
		)
	}
}
