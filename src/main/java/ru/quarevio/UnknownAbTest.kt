/*
 * Stands for a stored test whose experiment is not recognised. It takes the experiment id, order
 * id and result from its serializer surrogate and reports an empty default result.
 */
package ru.quarevio

import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.tests.AbTest
import ru.quarevio.client.repositories.abtests.tests.serializer.AbTestSerializer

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
