/*
 * Routes a click on any View to the account-edit view output's back handling.
 */
package ru.quarevio.client.features.accountedit.view

import android.view.View
import ru.quarevio.AccountEditViewOutput

class AccountEditBackClick(private val viewOutput: AccountEditViewOutput) : Function1<View, Unit> {
    override fun invoke(v: View) {
        viewOutput.onBackPressed()
    }
}
