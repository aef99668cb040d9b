/*
 * Wraps an AbTestExperiment in an AbTest whose experiment id and default result are read from that
 * experiment.
 */
package ru.quarevio

import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.tests.AbTest
import ru.quarevio.client.repositories.abtests.tests.serializer.AbTestSerializer

/** The test of a known experiment: its default is the A case. */
object AbTestFactory {
    fun create(experiment: AbTestExperiment): AbTest = ExperimentAbTest(experiment)

    /**
     * Keeps the experiment itself and reads its experimentId and aCase fields on every call.
     */
    private class ExperimentAbTest(private val experiment: AbTestExperiment) : AbTest() {
        override fun getExperimentId(): String = experiment.experimentId
        override fun getDefaultResult(): String = experiment.aCase
    }
}
