package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment

internal object GoToMyOrders : () -> Fragment {
    /**
     * Returns a new fragment each call with no arguments attached.
     */
    override fun invoke(): Fragment = MyOrdersFragment()
}
