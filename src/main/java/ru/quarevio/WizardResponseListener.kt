package ru.quarevio

/** Takes over the submission of a finished old wizard. */
interface WizardResponseListener {
    fun submit()

    interface Callback {
        fun onSuccess()
    }
}
