/*
 * Shows the licenses layout, whose terms-of-use row reports taps to the presenter. The presenter
 * answers through showTermsOfUseFallback or showMessage.
 */
package ru.quarevio.client.features.licenses.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import ru.quarevio.DependencyProvider
import ru.quarevio.LicensesDependencies
import ru.quarevio.LicensesView
import ru.quarevio.client.R
import ru.quarevio.client.features.licenses.presenter.LicensesPresenter

/** The licenses screen: the map library's terms of use, opened in a browser. */
class LicensesFragment : Fragment(), LicensesView {

    private lateinit var presenter: LicensesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a DependencyProvider that holds LicensesDependencies;
        // otherwise the casts throw in onCreate.
        val dependencies = (requireActivity() as DependencyProvider).dependencies[LicensesDependencies::class.java] as LicensesDependencies
        presenter = LicensesPresenter(dependencies.licensesRouter(), this, dependencies.errorHandler(), dependencies.resourceProvider())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.licenses, container, false)
        // The presenter exists by now, since onCreate always runs before onCreateView.
        root.findViewById<View>(R.id.licenses_map_terms_of_use).setOnClickListener { presenter.onYandexClickTermsOfUseClicked() }
        return root
    }

    override fun showTermsOfUseFallback(fallback: LicensesView.() -> Unit) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.licenses_map_terms_of_use_url)))
        // When no activity resolves the intent, the presenter's fallback runs on this fragment,
        // and nothing is started.
        if (intent.resolveActivity(requireContext().packageManager) == null) {
            fallback()
        } else {
            startActivity(intent)
        }
    }

    override fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val TAG = "LicensesFragment"
    }
}
