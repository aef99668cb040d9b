/*
 * Base for an A/B test record with a result, expiry and order id; subclasses supply the experiment
 * id and fallback result.
 */
package ru.quarevio.client.repositories.abtests.tests

import kotlinx.serialization.Serializable
import org.joda.time.DateTime
import ru.quarevio.client.repositories.abtests.tests.serializer.AbTestSerializer

@Serializable(with = AbTestSerializer::class)
abstract class AbTest {

    fun getResultOrDefault(): String {
        // An empty string counts as no result, which matters because the serializer stores a
        // missing result as an empty string.
        return if (result.isNullOrEmpty()) getDefaultResult() else result!!
    }

    // Storing a result also pushes its expiry a week ahead
    @JvmName("setResultValue")
    fun setResult(value: String?) {
        result = value
        expires = DateTime().plusDays(7)
    }

    abstract fun getExperimentId(): String

    abstract fun getDefaultResult(): String

    var orderId: Long? = null

    var expires: DateTime? = null

    var result: String? = null
}
