package ru.quarevio

/** What the licenses screen takes from the activity that holds it. */
interface LicensesDependencies : ModuleComponent {
    fun licensesRouter(): LicensesRouter
    fun errorHandler(): ErrorHandler
    fun resourceProvider(): ResourceProvider
}
