/*
 * Hosts the intro (forced login) screen. onCreate builds the presenter from the activity's
 * component, and onCreateView inflates the layout and wires every button to a presenter call.
 * onStart and onStop start and stop the presenter. The presenter answers through the view methods
 * (buttons shown, city, dialogs, errors) and the router methods (sign-in, specialists' site, city
 * picker). Error retries and geo popup results reach it through two small adapter objects.
 */
package ru.quarevio

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.LoginActivity
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.forcelogin.presentation.ForceLoginPresenter
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/**
 * The intro screen over the app (forced login): sign in by phone, Google, Facebook or VK, the city and its
 * change, and the way to the specialists' site. Its presenter answers the city-by-IP popup.
 */
class ForceLoginFragment : Fragment(), ForceLoginView, ForceLoginRouter, ActivityResultFragment, PresenterOwner {

    /**
     * Created in onCreate, before the view exists, so click listeners and lifecycle calls always
     * find it set.
     */
    private lateinit var forceLoginPresenter: ForceLoginPresenter
    /**
     * Set in onCreateView. The view methods below read it, and calling them earlier throws on the
     * unset lateinit.
     */
    private lateinit var root: View

    /**
     * A retry from shared error handling leads to the same presenter call as tapping the error
     * text.
     */
    override val presenter: ErrorNavigator = object : ErrorNavigator {
        override fun onRetry() = forceLoginPresenter.onErrorRetryClicked()
    }

    /**
     * Every dialog result that arrives by key is passed on as a geo popup result, whatever the
     * key.
     */
    override val viewOutput: NavigationResult = object : NavigationResult {
        override fun onMessage(resultKey: String, result: DialogResult) = onGeoPopupResult(resultKey, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.get(requireActivity())
        // The presenter gets this fragment twice, as its view and as its router, along with an
        // empty Analytics and the component's settings store and trackers.
        forceLoginPresenter = ForceLoginPresenter(
            this, this, AppForceLoginInteractor(requireContext(), component.settingsStore()),
            AndroidResourceProvider(requireContext()), object : Analytics {}, component.clickhouseTracker(),
            component.errorTracker(),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_force_login, container, false)
        // Each button only forwards to the presenter. Visibility, city text and errors are set
        // later through the view methods.
        root.findViewById<View>(R.id.force_login_phone).setOnClickListener { forceLoginPresenter.onPhoneAuthChosen() }
        root.findViewById<View>(R.id.force_login_google).setOnClickListener { forceLoginPresenter.onSocialTypeChosen(SocialType.GOOGLE) }
        root.findViewById<View>(R.id.force_login_facebook).setOnClickListener { forceLoginPresenter.onSocialTypeChosen(SocialType.FACEBOOK) }
        root.findViewById<View>(R.id.force_login_vk).setOnClickListener { forceLoginPresenter.onSocialTypeChosen(SocialType.VK) }
        root.findViewById<View>(R.id.force_login_city).setOnClickListener { forceLoginPresenter.onChangeCityButtonClicked() }
        root.findViewById<View>(R.id.force_login_become_specialist).setOnClickListener { forceLoginPresenter.onBecomeSpecialistButtonClicked() }
        // Tapping the error text retries at once, without hiding it first as retry() does.
        root.findViewById<View>(R.id.force_login_error).setOnClickListener { forceLoginPresenter.onErrorRetryClicked() }
        return root
    }

    override fun onStart() {
        super.onStart()
        // The presenter starts after the fragment has started and stops before the fragment stops,
        // so its work spans only the started period.
        forceLoginPresenter.onStart()
    }

    override fun onStop() {
        forceLoginPresenter.onStop()
        super.onStop()
    }

    override fun onGeoPopupResult(actionId: String, result: DialogResult?) = forceLoginPresenter.onGeoPopupResult(actionId, result)

    override fun setFacebookButtonVisible(isVisible: Boolean) {
        // Only the Facebook and Google buttons are toggled on the presenter's say; nothing here
        // hides phone or VK.
        root.findViewById<View>(R.id.force_login_facebook).isVisible = isVisible
    }

    override fun setGoogleButtonVisible(isVisible: Boolean) {
        root.findViewById<View>(R.id.force_login_google).isVisible = isVisible
    }

    override fun showSelectedCity(cityName: String) {
        // The city row is a Button, so the name becomes its label.
        root.findViewById<Button>(R.id.force_login_city).text = cityName
    }

    override fun showDialog(dialog: DialogBuilder) {
        // Shown as a child dialog under a fixed tag, so it belongs to this fragment's own manager.
        dialog.create().show(childFragmentManager, "ru.quarevio.client.features.dialog.view.AlertDialogFragment")
    }

    override fun showErrorMessage(message: String) {
        // The error view doubles as the retry target, since tapping it calls onErrorRetryClicked.
        root.findViewById<TextView>(R.id.force_login_error).apply {
            text = message
            isVisible = true
        }
    }

    /**
     * Turns the error type into a string resource through ErrorState and shows it like any other
     * message.
     */
    override fun showError(errorType: ErrorType) = showErrorMessage(getString(ErrorState(errorType).message))

    override fun retry() {
        // Hides the error before restarting the presenter, so a new failure shows it again.
        root.findViewById<View>(R.id.force_login_error).isVisible = false
        forceLoginPresenter.onStart()
    }

    /** Over the app, the login chooser, which starts a network tapped here at once; in the login host, its phone step. */
    override fun openAuthScreen(type: AuthStrategyType) {
        (activity as? AppActivity)?.goToLoginScreen(type.takeUnless { it == AuthStrategyType.PHONE })
            ?: (activity as? LoginActivity)?.takeIf { type == AuthStrategyType.PHONE }?.replaceFragment(AccountPhoneFragment(), AccountPhoneFragment.TAG)
    }

    override fun openBecomeSpecialist(onSuccess: (redirectedToAppStore: Boolean) -> Unit, onFailure: () -> Unit) {
        // The link comes from a string resource. When no app handles ACTION_VIEW, onFailure runs
        // and nothing is started.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.force_login_specialists_url)))
        if (intent.resolveActivity(requireContext().packageManager) == null) {
            onFailure()
        } else {
            startActivity(intent)
            // Reports false because this path opens the link, not a store page.
            onSuccess(false)
        }
    }

    override fun openCitySelection(isGeoAvailable: Boolean, fromSection: FromSection) {
        // fromSection is passed on to the cities screen of a new AppActivity; the other params are
        // fixed.
        startActivity(AppActivity.createIntent(requireContext(), citiesParams = AppActivityParams(false, false, fromSection, false)))
    }

    companion object {
        /**
         * A name string for this fragment, equal to its class name.
         */
        const val TAG = "ForceLoginFragment"
    }
}
