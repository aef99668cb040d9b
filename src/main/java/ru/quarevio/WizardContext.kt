package ru.quarevio

/** What a wizard is started for: the service whose wizard runs, in the order-making domain. */
class WizardContext private constructor(val parameters: WizardMethod.Parameters) {

    /** Builds the start parameters of the wizard of the service [wizardId]. */
    class Builder(private val wizardId: Int?) {
        fun build() = WizardContext(WizardMethod.Parameters(domain = DOMAIN, pserviceId = wizardId, wizardId = wizardId))
    }

    companion object {
        const val DOMAIN = "order"
    }
}
