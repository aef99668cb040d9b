package ru.quarevio

/**
 * A call of the wizard's backend (`wizardRun`): the method's name, the session and slide (node) it
 * applies to, the answers it sends and, for the methods that open a session, the start parameters.
 */
sealed class WizardMethod(val methodName: String?) {
    abstract val sessionId: String?
    open val nodeId: Int? = null
    open val answers: List<WizardAnswer>? = null
    open val parameters: Parameters? = null

    /** What the host starts the wizard with. */
    @kotlinx.parcelize.Parcelize
    data class Parameters(
        val domain: String,
        val pserviceId: Int? = null,
        val siteId: String? = null,
        val searchTerm: String? = null,
        val profileIds: List<String>? = null,
        val forceNew: Boolean = false,
        val partnership: String? = null,
        val appsflyerId: String? = null,
        val advertisingId: String? = null,
        val nodeId: Int? = null,
        val orderIdToRepeatSession: String? = null,
        val wizardId: Int? = null,
        val name: String? = null
    ) : android.os.Parcelable

    class Start(override val sessionId: String?, override val parameters: Parameters?) : WizardMethod("Start")

    class Resume(override val sessionId: String, override val parameters: Parameters?) : WizardMethod("Resume")

    class ResumeOrStart(override val sessionId: String?, override val parameters: Parameters?) : WizardMethod("ResumeOrStart")

    class Submit(
        override val sessionId: String,
        override val nodeId: Int,
        override val answers: List<WizardAnswer>
    ) : WizardMethod("Submit")

    class PreSubmit(
        override val sessionId: String,
        override val nodeId: Int,
        override val answers: List<WizardAnswer>,
        val isAutoSubmit: Boolean
    ) : WizardMethod("PreSubmit")

    class Return(override val sessionId: String, override val nodeId: Int) : WizardMethod("Return")

    class Custom(name: String?, override val sessionId: String, override val nodeId: Int) : WizardMethod(name)
}
