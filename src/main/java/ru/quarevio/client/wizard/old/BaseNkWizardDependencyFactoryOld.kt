/*
 * Base wizard dependency factory that supplies default collaborators and leaves subclasses to set
 * the nullable ones and the identifiers. The parameters getter builds a new WizardParameters on
 * every read from the current field values, so later changes to the ids take effect. saveState and
 * restoreState carry the identifiers through an Android instance-state Bundle; parameterStore and
 * geoCityId are not saved.
 */
package ru.quarevio.client.wizard.old

import android.os.Bundle

import ru.quarevio.ConfigKeys
import ru.quarevio.CountdownTimerRepository
import ru.quarevio.DataProvider
import ru.quarevio.ErrorMessageMapper
import ru.quarevio.ExceptionLogger
import ru.quarevio.LegacyMapSuggestCallback
import ru.quarevio.LogcatLogger
import ru.quarevio.MapViewCallbackImplOld
import ru.quarevio.PermissionChecker
import ru.quarevio.Preferences
import ru.quarevio.ResponseQuery
import ru.quarevio.SlideNavigator
import ru.quarevio.WizardApi
import ru.quarevio.WizardDataSource
import ru.quarevio.WizardDependencyFactory
import ru.quarevio.WizardParameters
import ru.quarevio.WizardResult2
import ru.quarevio.WizardStep

public abstract class BaseNkWizardDependencyFactoryOld : WizardDependencyFactory {

    /**
     * Must be assigned before parameters is read while geoCityId is null, because reading an
     * unassigned lateinit property throws.
     */
    lateinit var parameterStore: Preferences
    protected var wizardId: String? = null
    protected var wizardDomain: String? = "NK"
    /**
     * -1 until set; restoreState reads 0 instead if the bundle lacks the key.
     */
    protected var postSubmitFailedMessageId: Int = -1
    protected var sessionId: String? = null
    protected var slideId: String? = null
    protected var geoCityId: String? = null

    override var navigator: CountdownTimerRepository? = null
    override var viewModel: PermissionChecker? = null
    override val exceptionLogger: ExceptionLogger = DefaultExceptionLogger()
    override var statistics: ErrorMessageMapper? = null
    override var wizardConfig: WizardApi? = null
    override val dataCache: DataProvider = MapViewCallbackImplOld()
    override val mapSuggestCallback: LegacyMapSuggestCallback = MapSuggestCallbackImplOld()
    override var flowState: SlideNavigator? = null

    /**
     * When geoCityId is null, the stored value is cast to String, so the store must hold a String
     * under that key or the read throws.
     */
    override val parameters: WizardParameters
        get() = WizardParameters(
            wizardId = wizardId,
            wizardDomain = wizardDomain,
            true,
            path = ResponseQuery(
                "\n    ... on W2SA_Success {\n        type\n        data {\n            key\n            value\n        }\n    }\n    ",
            ) { emptyList() },
            extraBody = mapOf(
                "geoCityId" to (geoCityId ?: parameterStore.load(ConfigKeys.storageKeys.geoCityId) as String),
            ),
            sessionId = sessionId,
            slideId = slideId,
        )

    override fun saveState(outState: Bundle) {
        outState.putString(WIZARD_ID, wizardId)
        outState.putString(WIZARD_DOMAIN, wizardDomain)
        outState.putInt(POST_SUBMIT_FAILED_MESSAGE_ID, postSubmitFailedMessageId)
        outState.putString(SESSION_ID, sessionId)
        outState.putString(SLIDE_ID, slideId)
    }

    /**
     * Overwrites every saved field, including wizardDomain, so keys missing from the bundle become
     * null rather than keeping defaults such as NK.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        wizardId = savedInstanceState.getString(WIZARD_ID)
        wizardDomain = savedInstanceState.getString(WIZARD_DOMAIN)
        postSubmitFailedMessageId = savedInstanceState.getInt(POST_SUBMIT_FAILED_MESSAGE_ID)
        sessionId = savedInstanceState.getString(SESSION_ID)
        slideId = savedInstanceState.getString(SLIDE_ID)
    }

    /**
     * Sends every exception to the error log under one fixed tag.
     */
    private class DefaultExceptionLogger : ExceptionLogger {
        override fun logException(throwable: Throwable) {
            LogcatLogger.logError("Logger TAG", throwable)
        }
    }

    public companion object {
        private const val WIZARD_ID = "wizard_id"
        private const val WIZARD_DOMAIN = "wizard_domain"
        private const val POST_SUBMIT_FAILED_MESSAGE_ID = "post_submit_failed_message_id"
        private const val SESSION_ID = "sessionId"
        private const val SLIDE_ID = "slideId"
    }

    /**
     * Default answers, open to override: no result, message, step or data source, and always
     * available.
     */
    override fun getWizardResult(): WizardResult2? = null

    override fun getErrorMessage(): String? = null

    override fun isAvailable(): Boolean = true

    override fun getCurrentStep(): WizardStep? = null

    override fun getDataSource(): WizardDataSource? = null
}
