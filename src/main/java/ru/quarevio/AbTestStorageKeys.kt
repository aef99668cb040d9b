/*
 * Settings key under which all saved A/B tests are stored as one list, serialized with AbTest's
 * serializer.
 */
package ru.quarevio

import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.tests.AbTest
import ru.quarevio.client.repositories.abtests.tests.serializer.AbTestSerializer

object AbTestStorageKeys {
    val TESTS = SettingsKey("ab_tests", ListSerializer(AbTest.serializer()))
}
