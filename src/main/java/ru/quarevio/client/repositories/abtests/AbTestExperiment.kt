/*
 * Describes an AB experiment by its id and two case ids; the Values enum supplies the experiments
 * the app knows about.
 */
package ru.quarevio.client.repositories.abtests

import java.io.Serializable

/**
 * Список используемых в приложении AB-тестов.
 */
interface AbTestExperiment : Serializable {
    val experimentId: String
    val bCase: String
    val aCase: String

    enum class Values constructor(
        override val experimentId: String,
        override val aCase: String,
        override val bCase: String,
    ) : AbTestExperiment {
        /**
         * Arguments follow constructor order, so 2089 is aCase and 2090 is bCase.
         */
        MACHINERY_AB_TEST("984", "2089", "2090"),
    }
}
