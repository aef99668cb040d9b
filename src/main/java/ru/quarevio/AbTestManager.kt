/*
 * Defines how A/B tests are saved, how the test of an experiment is found for an order id that may
 * be null, and how it is decided, in a suspend call, whether to show an experiment.
 */
package ru.quarevio

import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.tests.AbTest
import ru.quarevio.client.repositories.abtests.tests.serializer.AbTestSerializer

interface AbTestManager {
    fun saveTest(test: AbTest)
    suspend fun needToShowExperiment(orderId: Long?): Boolean
    fun findTest(experiment: AbTestExperiment, orderId: Long?): AbTest
}
