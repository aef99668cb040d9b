/*
 * Runs a wizard session over the network. Each operation builds a SessionRequest from the fixed
 * params plus a session id, slide id and action, sends its JSON through requestClient, and reports
 * the result to the lifecycle object from viewProvider. Load and slide responses are parsed into a
 * response and icons, and the icons go into sessionStore before the response is passed on. Submit
 * and pre-submit share executeNextSlideCommand and differ only in their action and in how they
 * read the response errors.
 */
package ru.quarevio.android.wizardold.core.domain

import ru.quarevio.IconCache
import ru.quarevio.NetworkProviderApi
import ru.quarevio.QuestionResponse
import ru.quarevio.SessionRequest
import ru.quarevio.SlideResponse
import ru.quarevio.WizardRepository
import ru.quarevio.WizardResponseListener
import ru.quarevio.LegacySlide
import ru.quarevio.WizardLifecycle
import ru.quarevio.ViewProvider
import ru.quarevio.BoundingBoxParser
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.HintsModel
import ru.quarevio.android.wizardold.objects.SlideSubmitError
import ru.quarevio.android.wizardold.objects.WizardSessionAction
import ru.quarevio.android.wizardold.objects.Question

class WizardInteractor(
    private val viewProvider: ViewProvider<WizardLifecycle>,
    private val requestClient: NetworkProviderApi,
    private val params: WizardParams,
    private val router: WizardResponseListener?,
    private val sessionStore: IconCache
) : WizardRepository {

    /**
     * Built once with the base URL of params.parametersFunction, or null when that is absent; the
     * same instance parses both the initial load and every slide response.
     */
    private val parser = BoundingBoxParser(params.parametersFunction?.baseUrl)

    override fun loadWizard() {
        val request = SessionRequest(
            params,
            params.sessionId,
            params.slideId,
            params.action,
        )
        requestClient.request(
            request.url,
            request.toJson(),
            { response -> parser.parse(response) },
            { (response, icons) ->
                sessionStore.put(icons)
                // Icons are stored before onWizardLoaded runs, so they are already in sessionStore
                // when the view gets the response.
                viewProvider.get().onWizardLoaded(response)
            },
            viewProvider.get()::showError
        )
    }

    override fun loadNextSlide(
        sessionId: String,
        previousSlide: LegacySlide,
        suppliedValues: LinkedHashMap<String, QuestionResponse>
    ) {
        executeNextSlideCommand(sessionId, previousSlide, suppliedValues, action = WizardSessionAction.SUBMIT) { nextSlideResponse ->
            nextSlideResponse.status?.let { viewProvider.get().onStatus(it) }
            // Passing false means only ERROR-level entries stop a normal submit; warnings never
            // block here.
            val error = nextSlideResponse.findBlockingError(false)
            if (error != null) {
                viewProvider.get().onCurrentSlideValidationFailed(error)
            } else {
                // An empty slides list is taken as the end of the wizard, so the answers are
                // reported as submitted rather than as a new slide.
                val nextSlide = nextSlideResponse.slides.firstOrNull()
                if (nextSlide != null) {
                    viewProvider.get().onNextSlideLoaded(nextSlide, nextSlideResponse.answers)
                } else {
                    viewProvider.get().onWizardSubmitted(nextSlideResponse.answers)
                }
            }
        }
    }

    override fun executePreSubmitAction(
        sessionId: String,
        previousSlide: LegacySlide,
        suppliedValues: LinkedHashMap<String, QuestionResponse>,
        question: Question,
        isWarningCritical: Boolean
    ) {
        executeNextSlideCommand(sessionId, previousSlide, suppliedValues, action = WizardSessionAction.PRESUBMIT) { nextSlideResponse ->
            val error = nextSlideResponse.findBlockingError(isWarningCritical)
            // With errors [WARNING w, INFO i], a non-critical call finds no blocking error and
            // uses i's message as the hint, while a critical call fails on w.
            if (error != null) {
                viewProvider.get().onWizardPreSubmitFailed(question, error)
            } else {
                // Only the first INFO entry is used, and the hint message is null when there is
                // none.
                val infoMessage = nextSlideResponse.errors
                    .filter { it.level == SlideSubmitError.Level.INFO }
                    .firstOrNull()
                    ?.message
                viewProvider.get().onWizardPreSubmitSucceeded(question, HintsModel(infoMessage))
            }
        }
    }

    override fun closeWizardSession(sessionId: String) {
        val request = SessionRequest(params, sessionId, action = WizardSessionAction.CLOSE)
        // Both the parse and success callbacks are empty, so the view hears only about a failed
        // close.
        requestClient.request(
            request.url,
            request.toJson(),
            { response -> },
            { response -> },
            viewProvider.get()::onError
        )
    }

    override fun finishSubmit(
        sessionId: String,
        suppliedValues: LinkedHashMap<String, QuestionResponse>,
        callback: WizardResponseListener.Callback
    ) {
        // Without a router the submission is reported straight back to the caller
        if (router != null) {
            router.submit()
        } else {
            callback.onSuccess()
        }
    }

    private companion object {
        // First error that blocks the slide; warnings count only when they are critical
        fun SlideResponse.findBlockingError(isWarningCritical: Boolean) = errors.find {
            // Because && binds tighter than ||, ERROR always matches and WARNING matches only when
            // isWarningCritical is true.
            it.level == SlideSubmitError.Level.ERROR || isWarningCritical && it.level == SlideSubmitError.Level.WARNING
        }
    }

    /**
     * onDone runs only after a successful parse, and always after the icons are stored; request
     * failures go to fireSlideError instead.
     */
    fun executeNextSlideCommand(
        sessionId: String,
        previousSlide: LegacySlide,
        suppliedValues: LinkedHashMap<String, QuestionResponse>,
        action: WizardSessionAction,
        onDone: (SlideResponse) -> Unit
    ) {
        // Hidden answers are left out; the rest keep the map's insertion order in the copied list.
        val filteredValues = ArrayList(suppliedValues.values.filter { !it.isHidden })

        val request = SessionRequest(params, sessionId, previousSlide.id, action, filteredValues)
        requestClient.request(
            request.url,
            request.toJson(),
            { response -> parser.parse(response) },
            { (response, icons) ->
                sessionStore.put(icons)
                onDone(response)
            },
            viewProvider.get()::fireSlideError
        )
    }

}
