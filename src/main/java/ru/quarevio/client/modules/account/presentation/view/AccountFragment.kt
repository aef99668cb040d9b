/*
 * Builds the account screen's view tree by hand, checks that each required child exists by id, and
 * groups the children into binding objects. It then connects clicks to the presenter, which sets
 * what the screen shows through the AccountView methods below: reviews, linked social networks,
 * the email error, the photo, contacts access and progress. The binding field is set in createView
 * and cleared in clearBinding. Every view method except showProgress dereferences it with !!, so
 * they must only run between those two calls. Social sign-in results come back through
 * onActivityResult to socialPresenter, which is also told when the fragment stops.
 */
package ru.quarevio.client.modules.account.presentation.view

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import ru.quarevio.client.service.UploadPhotoService

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.viewbinding.ViewBindings

import javax.inject.Inject

import ru.quarevio.AccessToContactsBinding
import ru.quarevio.AccountBinding
import ru.quarevio.AccountDependency
import ru.quarevio.AccountPhotoBinding
import ru.quarevio.client.modules.account.presentation.AccountPresenter
import ru.quarevio.AccountView
import ru.quarevio.ActivityLauncher
import ru.quarevio.AuthResult
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.ChoosePhotoSourcePresenterApi
import ru.quarevio.DependencyProvider
import ru.quarevio.DimenUtils
import ru.quarevio.EmailErrorVisibilityRunnable
import ru.quarevio.ImageTransformations
import ru.quarevio.ReviewsState
import ru.quarevio.SocialNetworksBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.core.designsystem.button.DefaultButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.listitem.LListItemComponent
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.LRegularTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.client.core.view.util.applyUrlSpan
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.social.rn.data.SocialLoginResult

/**
 * Implements AccountView so the presenter can push state here, and passes itself as an
 * ActivityLauncher when a social network row is tapped.
 */
internal class AccountFragment :
    ArgumentStateFragment<AccountPresenter>(), AccountView, ActivityLauncher, DependencyProvider {

    companion object {
        /**
         * The fully qualified class name, returned as the screen tag by getScreenTag.
         */
        val TAG: String = AccountFragment::class.java.name
    }

    /**
     * The explicit JVM names keep the property's generated getter from clashing with the
     * getPresenter() override below.
     */
    @Inject
    @get:JvmName("accountPresenter") @set:JvmName("setAccountPresenter")
    lateinit var presenter: AccountPresenter

    @Inject
    override lateinit var dependencies: @JvmSuppressWildcards Map<Class<*>, @JvmSuppressWildcards Any>

    override fun getPresenter() = presenter

    /**
     * Non-null only between createView and clearBinding; views outside that window must not be
     * touched.
     */
    private var binding: AccountBinding? = null

    /**
     * Receives the results of social network authorization and is notified in onStop.
     */
    @Inject
    lateinit var socialPresenter: ChoosePhotoSourcePresenterApi

    @Inject
    lateinit var dependency: AccountDependency

    // Looks up a required child view and fails like a generated view binding when it is missing.
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Inflates without attaching to the container, then resolves every child through requireChild.
     * A missing id throws right away, so layout mismatches fail at creation rather than on first
     * use.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_account, container, false)

        val accessToContactsView = view.requireChild<View>(R.id.account_access_to_contacts)
        val accessContactsDescription =
            accessToContactsView.requireChild<SRegularTextView>(R.id.account_access_contacts_description)
        val accessContactsSwitcher =
            accessToContactsView.requireChild<SwitchCompat>(R.id.account_access_contacts_switcher)
        val accessContactsSwitcherTitle =
            accessToContactsView.requireChild<MRegularTextView>(R.id.account_access_contacts_switcher_title)
        val accessContactsTerms =
            accessToContactsView.requireChild<SRegularTextView>(R.id.account_access_contacts_terms)
        accessToContactsView.requireChild<LBoldTextView>(R.id.account_access_contacts_title)
        // The included layout's root must be a ConstraintLayout, otherwise this cast throws
        // ClassCastException.
        val accessToContacts = AccessToContactsBinding(
            accessToContactsView as ConstraintLayout,
            accessContactsDescription,
            accessContactsSwitcher,
            accessContactsSwitcherTitle,
            accessContactsTerms
        )

        // A ViewStub: it is not inflated until it is first made visible. See the inflate listener
        // and setEmailErrorVisible.
        val emailErrorContainer = view.requireChild<ViewStub>(R.id.account_email_error_container)
        val emailView = view.requireChild<LListItemComponent>(R.id.account_email_view)
        val reviewsCountersGroup = view.requireChild<Group>(R.id.account_reviews_counters_group)
        val reviewsDetails = view.requireChild<SRegularTextView>(R.id.account_reviews_details)
        val reviewsListItem = view.requireChild<LListItemComponent>(R.id.account_reviews_list_item)
        val reviewsNegativeCounter = view.requireChild<LRegularTextView>(R.id.account_reviews_negative_counter)
        val reviewsOnClient = view.requireChild<ConstraintLayout>(R.id.account_reviews_on_client)
        val reviewsPositiveCounter = view.requireChild<LRegularTextView>(R.id.account_reviews_positive_counter)
        view.requireChild<ImageView>(R.id.account_reviews_thumb_down)
        view.requireChild<ImageView>(R.id.account_reviews_thumb_up)
        view.requireChild<LBoldTextView>(R.id.account_reviews_title)
        val toolbar = view.requireChild<ToolbarComponent>(R.id.account_toolbar)
        val btnDeleteAccount = view.requireChild<LButton>(R.id.btn_delete_account)
        val btnLogout = view.requireChild<LButton>(R.id.btn_logout)
        val accountName = view.requireChild<LListItemComponent>(R.id.view_account_name)
        val accountPhone = view.requireChild<LListItemComponent>(R.id.view_account_phone)

        val accountPhotoView = view.requireChild<View>(R.id.view_account_photo)
        val photoHintImage = accountPhotoView.requireChild<ImageView>(R.id.account_photo_hint_image)
        val addPhotoButton = accountPhotoView.requireChild<RoundButton>(R.id.iv_account_add_photo)
        val photoImage = accountPhotoView.requireChild<ImageView>(R.id.iv_account_photo)
        val accountPhoto = AccountPhotoBinding(
            accountPhotoView as ConstraintLayout,
            photoHintImage,
            addPhotoButton,
            photoImage
        )

        val socialNetworksView = view.requireChild<View>(R.id.view_social_networks)
        socialNetworksView.requireChild<SRegularTextView>(R.id.tv_socials_description)
        socialNetworksView.requireChild<LBoldTextView>(R.id.tv_socials_title)
        val socialFacebook = socialNetworksView.requireChild<LListItemComponent>(R.id.view_social_facebook)
        val socialGoogle = socialNetworksView.requireChild<LListItemComponent>(R.id.view_social_google)
        val socialVk = socialNetworksView.requireChild<LListItemComponent>(R.id.view_social_vk)
        val socialNetworks = SocialNetworksBinding(
            socialNetworksView as LinearLayout,
            socialFacebook,
            socialGoogle,
            socialVk
        )

        // The layout root must be a LinearLayout for this cast and for AccountBinding.
        val root = view as LinearLayout
        binding = AccountBinding(
            root,
            accessToContacts,
            emailErrorContainer,
            emailView,
            reviewsCountersGroup,
            reviewsDetails,
            reviewsListItem,
            reviewsNegativeCounter,
            reviewsOnClient,
            reviewsPositiveCounter,
            toolbar,
            btnDeleteAccount,
            btnLogout,
            accountName,
            accountPhone,
            accountPhoto,
            socialNetworks
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after createView, so binding is set here; !! would throw if the order were ever
        // reversed.
        binding!!.run {
            viewSocialNetworks.run {
                // Each social row is given its own end button colour and start icon. Only the
                // Google row also turns off icon tinting.
                viewSocialFacebook.withButton {
                    setButtonColor(DefaultButton.ButtonColor.FACEBOOK)
                    setStartIcon(R.drawable.ds_social_fb_17_l)
                }
                viewSocialFacebook.setOnEndButtonClickListener {
                    // Passes the fragment as the launcher together with the chosen network. The
                    // matching result returns through onActivityResult.
                    presenter.onSocialTypeSelected(this@AccountFragment, SocialType.FACEBOOK)
                }
                viewSocialVk.withButton {
                    setButtonColor(DefaultButton.ButtonColor.VK)
                    setStartIcon(R.drawable.ds_social_vk_17_l)
                }
                viewSocialVk.setOnEndButtonClickListener {
                    presenter.onSocialTypeSelected(this@AccountFragment, SocialType.VK)
                }
                viewSocialGoogle.withButton {
                    setButtonColor(DefaultButton.ButtonColor.SILVER)
                    setNeedIconTint(false)
                    setStartIcon(R.drawable.ds_google_17_l)
                }
                viewSocialGoogle.setOnEndButtonClickListener {
                    presenter.onSocialTypeSelected(this@AccountFragment, SocialType.GOOGLE)
                }
            }

            accountToolbar.setOnBackButtonClickListener {
                presenter.onBackPressed()
            }

            // The photo itself opens the default source dialog, while the small add button opens
            // the social source dialog.
            viewAccountPhoto.ivAccountPhoto.setOnClickListener { presenter.showDefaultPhotoSourceDialog() }
            viewAccountPhoto.ivAccountAddPhoto.setOnClickListener { presenter.showSocialPhotoSourceDialog() }
            btnLogout.setOnClickListener { presenter.onLogoutClicked() }
            btnDeleteAccount.setOnClickListener { presenter.onDeleteAccountClicked() }
            accountEmailView.setOnClickListener { presenter.onUserLinkClick() }
            viewAccountName.setOnClickListener { presenter.onProfileClick() }
            viewAccountPhone.setOnClickListener { presenter.onChangeEmailClick() }

            with(accountAccessToContacts) {
                // The switch and its title share one handler, so tapping the label behaves the
                // same as tapping the switch.
                listOf<TextView>(accountAccessContactsSwitcherTitle, accountAccessContactsSwitcher).forEach {
                    it.setOnClickListener { presenter.onAccessToContactsClick() }
                }
            }

            // The stub inflates on first VISIBLE, so the error state is applied only after
            // inflation, from the presenter's value at that moment. Posting on the screen's root (the
            // stub leaves the hierarchy once inflated) defers it to a later main-thread pass.
            accountEmailErrorContainer.setOnInflateListener { _, inflated ->
                inflated.findViewById<View>(R.id.account_email_resend).setOnClickListener { presenter.onEmailRemoveClick() }
                root.post(
                    EmailErrorVisibilityRunnable(this@AccountFragment, presenter.isEmailDescriptionVisible())
                )
            }

            accountReviewsListItem.setOnClickListener { presenter.onReviewsClicked() }
            accountReviewsDetails.setOnClickListener { presenter.onReviewsDetailsClicked() }
            accountReviewsDetails.text =
                DimenUtils.getString(accountReviewsDetails, R.string.account_reviews_on_client_details)
                    .let { details ->
                        SpannableString(details).apply {
                            // Bolds everything from the first space to the end. For "See details",
                            // indexOf gives 3 and " details" is bolded. The string must contain a
                            // space, because indexOf returns -1 otherwise and setSpan rejects a
                            // negative start.
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                details.indexOf(" "),
                                details.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
            accountReviewsListItem.setTextColor(DimenUtils.getColor(this@AccountFragment, R.color.text_grey))
            // The reviews block starts hidden, and only showReviews makes it visible.
            accountReviewsOnClient.visibility = View.GONE
        }
    }

    /**
     * Data shows both counters and clears the row text. Empty hides the counters and shows the
     * no-reviews title. In both cases the block is then made visible.
     */
    override fun showReviews(state: ReviewsState) {
        binding!!.run {
            when (state) {
                is ReviewsState.Data -> {
                    accountReviewsPositiveCounter.text = state.positiveCount
                    accountReviewsNegativeCounter.text = state.negativeCount
                    accountReviewsCountersGroup.visibility = View.VISIBLE
                    accountReviewsListItem.setText("")
                }
                is ReviewsState.Empty -> {
                    accountReviewsCountersGroup.visibility = View.GONE
                    accountReviewsListItem.setText(R.string.account_no_reviews_title)
                }
            }
        }
        binding!!.accountReviewsOnClient.visibility = View.VISIBLE
    }

    override fun setSocialConnected(type: SocialType, isConnected: Boolean, @StringRes text: Int) {
        // The when is used as an expression, so it must cover every SocialType; a new type needs a
        // branch here.
        val view = when (type) {
            SocialType.VK -> binding!!.viewSocialNetworks.viewSocialVk
            SocialType.FACEBOOK -> binding!!.viewSocialNetworks.viewSocialFacebook
            SocialType.GOOGLE -> binding!!.viewSocialNetworks.viewSocialGoogle
        }

        // Only visible rows are updated. A call made while a row is GONE after setGoogleVisible or
        // setFacebookVisible(false) is dropped. It is not replayed when the row becomes visible
        // again, so visibility should be set before connection state.
        view.takeIf { it.visibility == View.VISIBLE }?.let { socialView ->
            socialView.setCaption(DimenUtils.getString(socialView, text))
            // The connect button stays visible only while the network is not connected.
            socialView.setEndButtonVisibility(!isConnected)
        }
    }

    override fun setGoogleVisible(isVisible: Boolean) {
        binding!!.viewSocialNetworks.viewSocialGoogle.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setFacebookVisible(isVisible: Boolean) {
        binding!!.viewSocialNetworks.viewSocialFacebook.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun hideEmailError() {
        // Before inflation this just keeps the stub gone. After inflation, ViewStub passes the
        // visibility on to the inflated error view.
        binding!!.accountEmailErrorContainer.visibility = View.GONE
    }

    override fun setEmailErrorVisible(isVisible: Boolean) {
        // On the first call this inflates the stub, and the inflate listener posts a runnable with
        // the presenter's value. The runnable posted next then carries isVisible, so for example
        // setEmailErrorVisible(false) runs the presenter's value first and false last.
        binding!!.accountEmailErrorContainer.visibility = View.VISIBLE
        binding!!.root.post(EmailErrorVisibilityRunnable(this, isVisible))
    }

    override fun setAccountEmail(email: String?) {
        // A null email is shown as empty text; the name and phone setters do the same.
        binding!!.accountEmailView.setText(email.orEmpty())
    }

    override fun setAccountName(name: String?) {
        binding!!.viewAccountName.setText(name.orEmpty())
    }

    override fun setPhotoUrl(url: String?) {
        // Loads the image centred inside the view and cropped to a circle avatar.
        binding!!.viewAccountPhoto.ivAccountPhoto.load(
            url,
            transformations = listOf(
                ImageTransformations.CenterInside,
                ImageTransformations.CircleAvatarTransformation
            )
        )
        // The hint appears only for a null url. An empty string still counts as a photo and hides
        // the hint.
        binding!!.viewAccountPhoto.accountPhotoHintImage.visibility = if (url != null) View.GONE else View.VISIBLE
    }

    /**
     * Replaces the add button's icon with the drawable red. The button is silver while the photo
     * hint is visible and red otherwise.
     */
    override fun setAddPhotoState(isPhotoHintVisible: Boolean, @DrawableRes red: Int) {
        binding!!.viewAccountPhoto.ivAccountAddPhoto.setImageDrawable(DimenUtils.getDrawable(this, red))
        binding!!.viewAccountPhoto.ivAccountAddPhoto.setButtonColor(
            if (isPhotoHintVisible) {
                RoundButton.ButtonColor.SILVER
            } else {
                RoundButton.ButtonColor.RED
            }
        )
    }

    override fun setAccountPhone(phone: String?) {
        binding!!.viewAccountPhone.setText(phone.orEmpty())
    }

    override fun setAccessToContactsSwitch(isEnabled: Boolean, label: String?) {
        with(binding!!.accountAccessToContacts) {
            // Sets the checked state directly. A null label leaves the description empty.
            accountAccessContactsSwitcher.isChecked = isEnabled
            accountAccessContactsDescription.text = label
        }
    }

    override fun setAccessToContactsTermsLink(text: String?) {
        // The link text is put into the format string, and then applyUrlSpan turns that part into
        // a link carrying the given text. A null value becomes empty. Clicks pass the link value
        // to presenter.onTermsClicked.
        val terms = DimenUtils.getString(this, R.string.account_access_to_contacts_terms_link_text)
        val formattedTerms = resources.getString(R.string.account_access_to_contacts_terms_format, terms)
        val termsText = formattedTerms.applyUrlSpan(
            text.orEmpty(),
            terms,
            DimenUtils.getColor(this, R.color.text_black),
            sameColor = true,
            showUnderline = false,
            context = requireContext()
        ) { presenter.onTermsClicked(it) }

        binding!!.accountAccessToContacts.accountAccessContactsTerms.run {
            this.text = termsText
            // Without LinkMovementMethod the span would be drawn but would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun setAccessContactsVisible(isVisible: Boolean) {
        // Hides or shows the whole contacts-access block, including the switch and terms.
        binding!!.accountAccessToContacts.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of the social network authorization screen
            433 -> {
                // resultCode is not checked here; the outcome is read only from the returned
                // intent, which may be null.
                socialPresenter.onSocialAuthResult(AuthResult.from(SocialLoginResult.fromIntent(data)))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStop() {
        // The social presenter is notified before the fragment finishes its own stop.
        socialPresenter.onStop()
        super.onStop()
    }

    override fun showProgress(show: Boolean) {
        // A logout's sign-in screen may have replaced this one before the logout returns.
        val binding = binding ?: return
        // Both account actions stay disabled while progress is shown, so logout or deletion cannot
        // be started twice.
        binding.btnLogout.isEnabled = !show
        binding.btnDeleteAccount.isEnabled = !show
    }

    /**
     * Resolves the string resource and shows it as a long toast through showError.
     */
    override fun showMessage(@StringRes message: Int) = showError(getString(message))

    override fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun showErrorWithRetry(@StringRes message: Int, retry: () -> Unit) {
        // requireView throws if the fragment has no view. The snackbar action calls retry once per
        // tap.
        Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).setAction(R.string.account_retry) { retry() }.show()
    }

    override fun bindUploadService(connection: ServiceConnection) {
        // BIND_AUTO_CREATE starts the service if it is not running. The binding is made on the
        // fragment's context, and unbindUploadService uses that same context.
        requireContext().bindService(UploadPhotoService.newIntent(requireContext()), connection, Context.BIND_AUTO_CREATE)
    }

    override fun unbindUploadService(connection: ServiceConnection) = requireContext().unbindService(connection)

    override fun getScreenTag(): String = TAG

    override fun clearBinding() {
        // After this, every view method except showProgress throws on binding!!.
        binding = null
    }
}
