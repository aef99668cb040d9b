/*
 * Models the outcome of a wizard step as a sealed hierarchy. Every result carries an optional
 * session id, a list of events and a list of errors. ShowResult also carries the slide to display,
 * with its title, progress, answers, back and next methods, position counters and optional meta.
 * Type maps the four API strings to result kinds.
 */
package ru.quarevio.android.wizard.impl.objects

import ru.quarevio.WizardAnswer
import ru.quarevio.WizardError
import ru.quarevio.WizardMeta
import ru.quarevio.WizardSlide
import ru.quarevio.android.wizard.api.objects.WizardEvent

sealed class WizardResult {

    abstract val sessionId: String?
    abstract val events: List<WizardEvent>
    abstract val errors: List<WizardError>

    enum class Type(private val api: String) {
        OK("Ok"),
        END("End"),
        FAIL("Fail"),
        SHOW("Show");

        companion object {
            fun Type.getApi() = api

            /**
             * Matching is exact and case-sensitive. For example, "Ok" gives OK, while "ok" makes
             * first throw NoSuchElementException.
             */
            fun fromApi(api: String) = values().first { it.api == api }
        }
    }

    data class OkResult(
        override val sessionId: String?,
        override val events: List<WizardEvent>,
        override val errors: List<WizardError>
    ) : WizardResult()

    data class EndResult(
        override val sessionId: String?,
        override val events: List<WizardEvent>,
        override val errors: List<WizardError>
    ) : WizardResult()

    data class FailResult(
        override val sessionId: String?,
        override val events: List<WizardEvent>,
        override val errors: List<WizardError>
    ) : WizardResult()

    /**
     * This is the only result that carries a slide. nextMethod and backMethod are null when that
     * action is absent.
     */
    data class ShowResult(
        override val sessionId: String?,
        override val events: List<WizardEvent>,
        override val errors: List<WizardError>,
        val title: String,
        val progress: Int,
        val slide: WizardSlide,
        val answers: List<WizardAnswer>,
        val nextMethod: SlideMethod?,
        val backMethod: SlideMethod?,
        val slideOrdinalIndex: Int,
        val numberOfAnsweredSlides: Int,
        val wizardMeta: WizardMeta?
    ) : WizardResult()
}
