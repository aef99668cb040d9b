/*
 * Returns the fragment the held RepeatedOrderRequest creates, calling createFragment anew each
 * time.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.RepeatedOrderRequest

internal class GoToRepeatedOrder(private val transition: RepeatedOrderRequest) : () -> Fragment {
    override fun invoke(): Fragment = transition.createFragment()
}
