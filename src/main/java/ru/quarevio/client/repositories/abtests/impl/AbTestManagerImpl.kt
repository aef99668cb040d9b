/*
 * Resolves the machinery AB test result using an in-memory map keyed by experiment id plus
 * optional order id. The map loads lazily from SettingsStore, and every saved test rewrites the
 * whole stored list. needToShowExperiment reuses an unexpired cached test, otherwise fetches one,
 * tags and saves it. findTest never fetches; it falls back to a fresh factory test.
 */
package ru.quarevio.client.repositories.abtests.impl

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.AbTestFactory
import ru.quarevio.AbTestManager
import ru.quarevio.AbTestStorageKeys
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.remote.AbTestRequest
import ru.quarevio.client.repositories.abtests.tests.AbTest

class AbTestManagerImpl constructor(
    private val networkClient: LegacyNetworkClient,
    private val storage: SettingsStore,
    private val idProvider: UserSession,
) : AbTestManager {
    //    кэш тестов
    // ключ - эксперимент, значение - тест
    private val testsCache = lazy {
        hashMapOf<String, AbTest>().apply {
            // Stored tests that map to the same key collapse to the last one in the list.
            storage.get<List<AbTest>>(AbTestStorageKeys.TESTS)?.forEach { put(buildTestKey(it), it) }
        }
    }
    override fun saveTest(test: AbTest) {
        // Tests without a result are neither cached nor persisted.
        if (test.result.isNullOrEmpty()) return
        tests[buildTestKey(test)] = test
        storage.put(AbTestStorageKeys.TESTS, tests.values.toList())
    }
    override suspend fun needToShowExperiment(orderId: Long?) = suspendCoroutine<Boolean> { cont ->
        val experiment = AbTestExperiment.Values.MACHINERY_AB_TEST

        // Resumes true only when the result, or its default, equals bCase, which is 2090 here.
        val okHandler: (AbTest) -> Unit = { cont.resume(it.getResultOrDefault() == experiment.bCase) }
        val errorHandler: (Throwable) -> Unit = { cont.resumeWithException(it) }

        val cachedTest = tests[buildKey(experiment, orderId)]
        // A test with a null expiry, or one already past, counts as stale and is refetched.
        if (cachedTest != null && cachedTest.expires?.isAfterNow() == true) {
            okHandler(cachedTest)
        } else {
            // For order 42 the uid becomes order_id:42; without an order id, the session uid is
            // used.
            val uid = orderId?.let { "order_id:$it" } ?: idProvider.getUid()
            val request = AbTestRequest(uid)
            networkClient.executeValidated(
                request,
                {
                    // orderId is set before saveTest so the stored key matches buildKey, for
                    // example 984:42.
                    it.orderId = orderId
                    saveTest(it)
                    okHandler(it)
                },
                errorHandler,
            )
        }
    }

    override fun findTest(experiment: AbTestExperiment, orderId: Long?): AbTest {
        val key = buildKey(experiment, orderId)
        return if (tests.containsKey(key)) {
            tests.getValue(key)
        } else {
            AbTestFactory.create(experiment)
                .apply { this.orderId = orderId }
        }
    }
    /**
     * Must build the same strings as buildKey, such as 984 or 984:42, or cached lookups miss.
     */
    private fun buildTestKey(test: AbTest): String =
        if (test.orderId == null)
            test.getExperimentId()
        else
            "${test.getExperimentId()}:${test.orderId}"

    private fun buildKey(experiment: AbTestExperiment, orderId: Long?): String =
        if (orderId == null)
            experiment.experimentId
        else
            "${experiment.experimentId}:$orderId"

    private val tests by testsCache
}
