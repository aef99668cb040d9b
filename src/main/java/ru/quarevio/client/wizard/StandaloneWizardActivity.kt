/*
 * Hosts one wizard fragment in a single container and reports what the wizard does. The launching
 * intent must carry a StartContext parcel, which is read again on each use and supplies the title,
 * the wizard settings and the wizard type. onCreate adds the fragment only when the container is
 * empty, so a recreated activity keeps the restored fragment. Answer, input, location and skip
 * callbacks go to eventTracker, and the start screen goes to navigator as a route event chosen by
 * type. Finishing or cancelling returns the type under EXTRA_WIZARD_TYPE, then closes the
 * activity.
 */
package ru.quarevio.client.wizard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import javax.inject.Inject
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BackPressHandler
import ru.quarevio.WizardBackPressHandler
import ru.quarevio.BaseActivity
import ru.quarevio.ClickhouseTracker
import ru.quarevio.QuestionListener
import ru.quarevio.WizardContext
import ru.quarevio.WizardFragmentFactory
import ru.quarevio.WizardHost
import ru.quarevio.WizardSettings
import ru.quarevio.WizardStateListener
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod
import ru.quarevio.client.MainApplication as App
import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class StandaloneWizardActivity : BaseActivity(), BackPressHandler, WizardStateListener, WizardHost,
    QuestionListener {

    companion object {
        /**
         * Intent key whose Parcelable value getStartContext reads; without it, every method that
         * needs the start context throws.
         */
        private const val EXTRA_STANDALONE_WIZARD_START_CONTEXT =
            "EXTRA_STANDALONE_WIZARD_START_CONTEXT"
        /**
         * Result key: both the finished and the cancelled result put the WizardType here as a
         * Serializable enum value.
         */
        const val EXTRA_WIZARD_TYPE = "EXTRA_WIZARD_TYPE"
    }

    /**
     * Receives the route event from openStartScreen; as a lateinit field it must be injected
     * before that callback runs, or access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var navigator: AnalyticsTracker

    /**
     * Receives every answer, input, location and skip event from the wizard callbacks below.
     */
    @Inject
    lateinit var eventTracker: ClickhouseTracker

    /**
     * The start, resume, progress, error and steps-loaded callbacks do nothing, so no event is
     * tracked for them.
     */
    override fun onWizardStarted(wizardId: String, params: Map<String, *>) {}
    override fun onWizardResumed(wizardId: String, params: Map<String, *>) {}
    override fun onWizardProgress(
        wizardId: String,
        stepId: Int,
        events: List<WizardEvent>,
        stepIndex: Int,
        stepsCount: Int,
        impl: Map<String, *>
    ) {
    }

    override fun onWizardError(wizardId: String, errorMessage: String) {}

    override fun onAnswerSet(
        wizardId: String,
        stepId: Int,
        eventId: Int,
        eventText: String?,
        params: Map<String, *>
    ) {
        // The event id becomes the question name as text, and a null event text becomes an empty
        // category id; for example, eventId 7 with no text gives questionName "7" and
        // serviceCategoryId "".
        eventTracker.track(
            ClickhouseEvent.WizardAnswerSetEvent(
                questionAnswers = params.answers,
                questionName = eventId.toString(),
                serviceCategoryId = eventText.orEmpty()
            )
        )
    }

    override fun onAnswerUnset(
        wizardId: String,
        stepId: Int,
        eventId: Int,
        eventText: String?,
        params: Map<String, *>
    ) {
        // Uses the same field mapping as onAnswerSet, with the unset event type.
        eventTracker.track(
            ClickhouseEvent.WizardAnswerUnsetEvent(
                questionAnswers = params.answers,
                questionName = eventId.toString(),
                serviceCategoryId = eventText.orEmpty()
            )
        )
    }

    override fun onInputBegun(
        wizardId: String,
        stepId: Int,
        eventId: Int,
        eventText: String?,
        params: Map<String, *>
    ) {
        // Here the event id goes to screenName rather than questionName.
        eventTracker.track(
            ClickhouseEvent.WizardInputBegunEvent(
                questionAnswers = params.answers,
                screenName = eventId.toString(),
                serviceCategoryId = eventText.orEmpty()
            )
        )
    }

    override fun onUseMyLocationClicked(
        wizardId: String,
        stepId: Int,
        params: Map<String, *>
    ) {
        eventTracker.track(ClickhouseEvent.WizardUseMyLocationClicked(params.answers))
    }

    override fun onUseMyLocationSuccess(
        wizardId: String,
        stepId: Int,
        latitude: String?,
        longitude: String?,
        params: Map<String, *>
    ) {
        // The latitude is sent as locationAnswer and the longitude as selectedLocation, each as ""
        // when null.
        eventTracker.track(
            ClickhouseEvent.WizardUseMyLocationSuccess(
                questionAnswers = params.answers,
                locationAnswer = latitude.orEmpty(),
                selectedLocation = longitude.orEmpty()
            )
        )
    }

    override fun onLocationPermissionRequested(
        wizardId: String,
        stepId: Int,
        params: Map<String, *>
    ) {
        eventTracker.track(ClickhouseEvent.WizardLocationPermissionRequested(params.answers))
    }

    override fun onLocationPermissionSuccess(
        wizardId: String,
        stepId: Int,
        params: Map<String, *>
    ) {
        eventTracker.track(ClickhouseEvent.WizardLocationPermissionSuccess(params.answers))
    }

    override fun onTrySkipFailed(
        wizardId: String,
        stepId: Int,
        stepTitle: String?,
        params: Map<String, *>
    ) {
        eventTracker.track(ClickhouseEvent.WizardTryToSkipFailedEvent(params.answers))
    }

    override fun onWizardStepsLoaded(steps: List<WizardEvent>) {}

    override fun onWizardFinished(
        wizardId: String,
        stepId: Int,
        events: List<WizardEvent>,
        data: Set<String>,
        params: Map<String, *>
    ) {
        // An OK result carries the wizard type so the caller can tell which wizard ended; finish
        // then closes the activity and delivers the result.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(
                EXTRA_WIZARD_TYPE,
                getStartContext().type
            )
        })

        finish()
    }

    override fun onWizardCancelled(
        wizardId: String,
        stepId: Int,
        params: Map<String, *>
    ) {
        // A cancelled wizard still returns its type, so the caller can tell which wizard was
        // dismissed.
        setResult(
            Activity.RESULT_CANCELED, Intent().apply {
                putExtra(EXTRA_WIZARD_TYPE, getStartContext().type)
            }
        )

        finish()
    }

    override fun openStartScreen(params: Map<String, *>) {
        val startContext = getStartContext()
        // The when covers all three WizardType values, so a new type needs a branch here to
        // compile. Cancel-order routes carry the answer id as text, or null when absent; the other
        // two carry the title, and every route carries skipAllowed.
        val event = when (startContext.type) {
            WizardType.CANCEL_ORDER -> AnalyticsEvent.OrderRoute(
                startContext.answerId?.toString(), isSkipEnabled()
            )
            WizardType.ORDER_DETAILS -> AnalyticsEvent.DetailsRoute(startContext.title, isSkipEnabled())
            WizardType.CHAT_ACTION -> AnalyticsEvent.ChatRoute(startContext.title, isSkipEnabled())
        }

        navigator.trackEvent(event)
    }

    /**
     * Gives this activity as the WizardHost to any caller asking for dependencies, keyed by the
     * interface class.
     */
    override fun provideDependencies(): Map<Class<out Any>, Any> = mapOf(
        WizardHost::class.java to this
    )

    val eventListener: QuestionListener
        get() = this

    val fragmentContainerId: Int
        get() = R.id.activity_wizard_fragment_container

    override fun onBackPressed() {
        // A fragment that implements WizardBackPressHandler takes over the back press. Otherwise the
        // default handling finishes the activity.
        when (val fragment = supportFragmentManager.findFragmentById(fragmentContainerId)) {
            is WizardBackPressHandler -> fragment.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard)

        val startContext = getStartContext()
        title = startContext.title

        // findFragmentById returns the fragment restored after recreation, so the wizard is built
        // and committed only on a first start; adding it again would replace the restored wizard
        // with a new one.
        if (supportFragmentManager.findFragmentById(fragmentContainerId) == null) {
            // The start context's subtitle serves as both the builder state and the settings page,
            // and the caption serves as the transition id.
            val builder: WizardContext.WizardContextBuilder = WizardContext.WizardContextBuilder(
                state = startContext.subtitle,
                stepCount = startContext.stepCount
            )
            val wizardParams = WizardSettings(
                wizardContextBuilder = builder,
                page = startContext.subtitle,
                transitionId = startContext.caption
            ).apply {
                firstLoadingAnimation = WizardFirstLoadingAnimation.PROGRESS_BAR
            }
            // The factory is told to resume the player on first run, and create() builds the
            // fragment put into the container.
            val wizardFragment = WizardFragmentFactory(
                wizardParams = wizardParams,
                playerFirstRunMethod = PlayerFirstRunMethod.RESUME
            )

            supportFragmentManager.beginTransaction().replace(
                fragmentContainerId, wizardFragment.create()
            ).commit()
        }
    }

    /**
     * Casts the application object to App; any other application class makes this throw
     * ClassCastException.
     */
    fun reportError(throwable: Throwable) {
        (applicationContext as App).appComponent.errorTracker()
            .logException(throwable)
    }

    /**
     * Ends the session through the auth handler's forced logout.
     */
    fun clearSession() {
        (applicationContext as App).appComponent
            .authHandler().forceLogout()
    }

    /**
     * error() throws IllegalStateException with this message when the extra is missing.
     */
    private fun getStartContext(): StartContext =
        intent.getParcelableExtra(EXTRA_STANDALONE_WIZARD_START_CONTEXT)
            ?: error("You should set StandaloneWizardStartContext for launch StandaloneWizardActivity")

    /**
     * Read from the intent again on each call.
     */
    private fun isSkipEnabled() = getStartContext().skipAllowed

    /** The answers' analytics values as the events take them: those that are set. */
    @Suppress("UNCHECKED_CAST")
    private val Map<String, *>.answers: Map<String, Any> get() = filterValues { it != null } as Map<String, Any>

    /**
     * Launch parameters of the activity, written to and read from a Parcel by hand. writeToParcel
     * and createFromParcel must keep the same field order and encodings, so a change to one needs
     * the same change in the other.
     */
    class StartContext(
        val type: WizardType,
        val title: String?,
        val subtitle: String?,
        val stepCount: Int,
        val caption: String?,
        val answerId: Int?,
        val skipAllowed: Boolean
    ) : Parcelable {
        // Returns 0 because no file descriptors are written.
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The type is written as its enum name, and reading it back with valueOf throws
            // IllegalArgumentException for a name that matches no constant.
            dest.writeString(type.name)
            dest.writeString(title)
            dest.writeString(subtitle)
            dest.writeInt(stepCount)
            dest.writeString(caption)
            // presence flag followed by the value
            if (answerId != null) {
                // answerId 42 is written as 1 then 42, and null as a single 0; createFromParcel
                // reads the second int only after a non-zero flag.
                dest.writeInt(1)
                dest.writeInt(answerId)
            } else {
                dest.writeInt(0)
            }
            // The Boolean is stored as an int, 1 for true and 0 for false; any non-zero value
            // reads back as true.
            dest.writeInt(if (skipAllowed) 1 else 0)
        }

        class ParcelCreator : Parcelable.Creator<StartContext> {
            override fun createFromParcel(parcel: Parcel): StartContext {
                // Reads the fields in exactly the order writeToParcel wrote them; a null type
                // string makes the !! throw NullPointerException.
                return StartContext(
                    type = WizardType.valueOf(parcel.readString()!!),
                    title = parcel.readString(),
                    subtitle = parcel.readString(),
                    stepCount = parcel.readInt(),
                    caption = parcel.readString(),
                    answerId = if (parcel.readInt() != 0) parcel.readInt() else null,
                    skipAllowed = parcel.readInt() != 0
                )
            }

            /**
             * Returns an all-null array of the requested size, as Parcelable.Creator requires.
             */
            override fun newArray(size: Int): Array<StartContext?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StartContext> = StartContext.ParcelCreator()
        }
    }

}
