/*
 * Shows the login chooser screen and forwards taps to the presenter. createView inflates the
 * layout, checks that every required child exists and keeps the buttons and toolbar in a binding.
 * onViewCreated then wires each button to a presenter call. The presenter in turn sets Facebook
 * and Google button visibility through this view. The binding exists only between createView and
 * clearBinding, and every method that uses binding!! throws outside that span.
 */
package ru.quarevio.client.modules.loginchooser.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import ru.quarevio.ActivityLauncher
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.LoginChooserBinding
import ru.quarevio.LoginChooserPresenterContract
import ru.quarevio.LoginChooserView
import ru.quarevio.LoginFlow
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.repositories.user.data.SocialType

internal class LoginChooserFragment : ArgumentStateFragment<LoginChooserPresenterContract>(), LoginChooserView, ActivityLauncher {

    companion object {
        /**
         * The fully qualified class name, also returned by getFragmentTag.
         */
        val TAG: String = LoginChooserFragment::class.java.name

        /**
         * Stores the LoginFlow in the fragment arguments through createArguments, so build the
         * fragment with this rather than the bare constructor.
         */
        fun newInstance(flow: LoginFlow) = LoginChooserFragment().apply { arguments = ArgumentStateFragment.createArguments(flow) }
    }

    /**
     * Null before createView and after clearBinding, and non-null only in between.
     */
    private var binding: LoginChooserBinding? = null

    /**
     * Must be assigned before getPresenter or any click handler runs, because reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var chooserPresenter: LoginChooserPresenterContract

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_login_chooser, container, false)
        // The cast runs before any check, so a layout whose root is not a ConstraintLayout throws
        // ClassCastException here.
        val root = view as ConstraintLayout

        // Every required child is checked; the first missing one is reported by its resource name.
        var missingId = R.id.login_chooser_end_guideline
        // missingId is set to each ID just before that ID is looked up, so a null lookup leaves
        // that ID in place. For example, if the Google button is absent, control falls to the
        // throw with missingId equal to login_chooser_google_button.
        if (ViewBindings.findChildViewById<Guideline>(view, R.id.login_chooser_end_guideline) != null) {
            missingId = R.id.login_chooser_facebook_button
            val facebookButton = ViewBindings.findChildViewById<LButton>(view, R.id.login_chooser_facebook_button)
            if (facebookButton != null) {
                missingId = R.id.login_chooser_google_button
                val googleButton = ViewBindings.findChildViewById<LButton>(view, R.id.login_chooser_google_button)
                if (googleButton != null) {
                    missingId = R.id.login_chooser_logo
                    // The logo and the four guidelines are only checked for presence and are not
                    // stored in the binding.
                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.login_chooser_logo) != null) {
                        missingId = R.id.login_chooser_logo_end_guideline
                        if (ViewBindings.findChildViewById<Guideline>(view, R.id.login_chooser_logo_end_guideline) != null) {
                            missingId = R.id.login_chooser_logo_start_guideline
                            if (ViewBindings.findChildViewById<Guideline>(view, R.id.login_chooser_logo_start_guideline) != null) {
                                missingId = R.id.login_chooser_phone_button
                                val phoneButton = ViewBindings.findChildViewById<LButton>(view, R.id.login_chooser_phone_button)
                                if (phoneButton != null) {
                                    missingId = R.id.login_chooser_start_guideline
                                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.login_chooser_start_guideline) != null) {
                                        missingId = R.id.login_chooser_toolbar
                                        val toolbar = ViewBindings.findChildViewById<ToolbarComponent>(view, R.id.login_chooser_toolbar)
                                        if (toolbar != null) {
                                            missingId = R.id.login_chooser_vk_button
                                            val vkButton = ViewBindings.findChildViewById<LButton>(view, R.id.login_chooser_vk_button)
                                            if (vkButton != null) {
                                                // Reached only when all ten lookups succeed, and the
                                                // early return skips the throw below.
                                                binding = LoginChooserBinding(
                                                    root = root,
                                                    facebookButton = facebookButton,
                                                    googleButton = googleButton,
                                                    phoneButton = phoneButton,
                                                    toolbar = toolbar,
                                                    vkButton = vkButton
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // names the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * After this, setFacebookButtonVisible, setGoogleButtonVisible and any other binding!! access
     * throw NullPointerException.
     */
    override fun clearBinding() {
        binding = null
    }

    override fun getFragmentTag(): String = TAG

    override fun getPresenter(): LoginChooserPresenterContract = chooserPresenter

    override fun setFacebookButtonVisible(visible: Boolean) {
        // GONE, unlike INVISIBLE, removes the button from layout so the buttons below move up.
        binding!!.facebookButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setGoogleButtonVisible(visible: Boolean) {
        binding!!.googleButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Relies on createView having set binding. The listeners call getPresenter() only when tapped,
     * so chooserPresenter just has to be assigned before the first tap.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.let {

            it.vkButton.setOnClickListener { _ -> getPresenter().onSocialLoginChosen(SocialType.VK) }

            it.facebookButton.setOnClickListener { _ -> getPresenter().onSocialLoginChosen(SocialType.FACEBOOK) }

            it.googleButton.setOnClickListener { _ -> getPresenter().onSocialLoginChosen(SocialType.GOOGLE) }

            it.phoneButton.setOnClickListener { _ -> getPresenter().onPhoneLoginChosen() }

            // Only the toolbar's right button is wired, and it leads to goBack and router.close.
            it.toolbar.setOnRightButtonClickListener { _ -> getPresenter().goBack() }
        }
    }
}
