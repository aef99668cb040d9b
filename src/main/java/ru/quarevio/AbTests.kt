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

object AbTestStorageKeys {
    val TESTS = SettingsKey("ab_tests", ListSerializer(AbTest.serializer()))
}

/** The test of a known experiment: its default is the A case. */
object AbTestFactory {
    fun create(experiment: AbTestExperiment): AbTest = ExperimentAbTest(experiment)

    private class ExperimentAbTest(private val experiment: AbTestExperiment) : AbTest() {
        override fun getExperimentId(): String = experiment.experimentId
        override fun getDefaultResult(): String = experiment.aCase
    }
}

/** A stored test of an experiment this version no longer knows. */
class UnknownAbTest(surrogate: AbTestSerializer.AbTestSurrogate) : AbTest() {
    private val experimentId = surrogate.experimentId

    init {
        orderId = surrogate.orderId
        result = surrogate.result
    }

    override fun getExperimentId(): String = experimentId
    override fun getDefaultResult(): String = ""
}
