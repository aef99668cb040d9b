/*
 * Supplies a new account reviews screen on each call. Its arguments are built by
 * BaseFragment.createArguments from AccountReviewsArgs, with the single argument passed as null.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.AccountReviewsArgs
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.accountreviews.view.AccountReviewsFragment

internal object GoToAccountReviews : () -> Fragment {
    override fun invoke(): Fragment =
            AccountReviewsFragment().apply {
                arguments = BaseFragment.createArguments(AccountReviewsArgs(null))
            }
}
