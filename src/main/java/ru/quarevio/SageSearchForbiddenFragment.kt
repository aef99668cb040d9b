/*
 * Builds a plain white text view in code that says a service cannot be ordered. It puts the
 * validation error code's name into a string resource.
 */
package ru.quarevio

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ru.quarevio.client.R
import ru.quarevio.client.networking.commands.graphql.sage.data.SageValidationErrorCode

/** Shown over the sage search when the searched service may not be ordered; its error code tells why. */
class SageSearchForbiddenFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The arguments must hold a SageValidationErrorCode under ARG_ERROR_CODE; a missing or
        // other value makes the cast throw.
        @Suppress("DEPRECATION")
        val code = requireArguments().getSerializable("ARG_ERROR_CODE") as SageValidationErrorCode
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            id = R.id.sage_search_forbidden_text
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            // Shows the enum constant's name, not a translated reason.
            text = getString(R.string.sage_search_forbidden, code.name)
        }
    }
}
