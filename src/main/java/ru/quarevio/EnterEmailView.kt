/*
 * What the enter-e-mail presenter can set on its screen: the title, the address and whether it can
 * be edited, the submit state, errors and progress.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.LkSource

interface EnterEmailView {
    fun setTitle(title: String?)
    fun setEmail(email: String)
    fun setEmailEditable(editable: Boolean)
    fun showForm()
    fun setSubmitEnabled(enabled: Boolean)
    fun clearErrors()
    fun setProgressVisible(visible: Boolean)
}
