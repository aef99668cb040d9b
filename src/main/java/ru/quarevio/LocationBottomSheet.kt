/*
 * Shows a bottom sheet with one padded line of text built in code, with no layout file. The line
 * names the city and the projects, both read from the fragment's arguments.
 */
package ru.quarevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.quarevio.client.R

/** Tells which projects have specialists in the chosen city. */
class LocationBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // The projects list is joined with the default ", " separator, so ["A", "B"] becomes "A,
        // B"; a missing list gives an empty string.
        val verticals = args.getStringArrayList("arg_vertical_list").orEmpty().joinToString()
        // Converts 16 dp to pixels for this screen; at density 2.0 that is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            // The view is built in code, so it has no id unless one is set here.
            id = R.id.location_bottom_sheet_text
            setPadding(padding, padding, padding, padding)
            text = getString(R.string.sage_search_few_projects, args.getString("arg_city_name").orEmpty(), verticals)
        }
    }

    companion object {
        const val TAG = "LocationBottomSheet"
    }
}
