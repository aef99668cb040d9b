package ru.quarevio

import org.json.JSONObject
import ru.quarevio.android.wizard.impl.objects.WizardResult
import ru.quarevio.android.wizard.impl.player.domain.WizardRunParseFunction

/** Reads a `wizardRun` reply into a [WizardResult]. */
object ResultParser {
    fun parse(json: JSONObject): WizardResult = WizardRunParseFunction(WizardResultParser()).invoke(json)
}
