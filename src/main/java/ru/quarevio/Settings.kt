package ru.quarevio

import ru.quarevio.client.repositories.abtests.AbTestExperiment

/** The stored A/B tests and the remote config that may override them. */
class Settings(
    val abTestRepository: AbTestManager,
    val remoteConfig: RemoteConfigDataSource
) {
    /** Whether the remote config decides the experiments. */
    fun isRemoteEnabled(): Boolean = remoteConfig.getBoolean("ab_tests_remote_enabled")

    /** The remote config key of an experiment's override. */
    fun keyFor(experiment: AbTestExperiment): String = "ab_test_${experiment.experimentId}"
}
