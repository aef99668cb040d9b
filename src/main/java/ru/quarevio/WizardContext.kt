package ru.quarevio

/** What a wizard is started for: the service whose wizard runs, in the order-making domain. */
class WizardContext private constructor(val parameters: WizardMethod.Parameters) {

    /** Builds the start parameters of the wizard of the service [wizardId]. */
    open class Builder(private val wizardId: Int?) {
        fun build() = WizardContext(WizardMethod.Parameters(domain = DOMAIN, pserviceId = wizardId, wizardId = wizardId))
    }

    /** Builds the parameters of a wizard that resumes its session [state], of [stepCount] steps, for no service. */
    class WizardContextBuilder(val state: String?, val stepCount: Int) : Builder(null)

    companion object {
        const val DOMAIN = "order"
    }
}
