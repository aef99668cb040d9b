/*
 * Copies the case id, the newer flag and a nullable old client id onto the params inside with,
 * using a qualified this to keep them apart from the params' own same-named fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ProfiXABTestCaseAddedParams(private val caseId: Int, private val isNewer: Boolean, private val oldClientId: Int?) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.caseId = this@ProfiXABTestCaseAddedParams.caseId
            this.isNewer = this@ProfiXABTestCaseAddedParams.isNewer
            this.oldClientId = this@ProfiXABTestCaseAddedParams.oldClientId
        }
    }
}
